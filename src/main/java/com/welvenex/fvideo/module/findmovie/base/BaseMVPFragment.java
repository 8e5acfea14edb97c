/*
 * Base fragment that inflates its layout, builds a presenter once the host activity exists, and
 * turns ViewPager visibility hints into onVisible and onInvisible calls for lazy loading. Hints
 * that arrive before the view exists are ignored. The current hint is replayed after
 * initEventAndData. Destroying the view resets both flags, so loading starts again on the next
 * visible hint.
 */
package com.welvenex.fvideo.module.findmovie.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment基类
 */

public abstract class BaseMVPFragment<T extends MvpPresenter> extends Fragment{
    protected T mPresenter;
    protected Activity mActivity;
    protected View mRootView;
    private boolean isDataLoaded;
    private boolean isViewCreated;

    @Override
    public void onAttach(Context context) {
        // Casts unconditionally, so the host context must be an Activity.
        this.mActivity = (Activity)context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(getLayoutId(), container, false);
        isViewCreated = true;
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRootView is already inflated when initView receives it.
        mPresenter = createPresenter();
        initView(mRootView);
        initEventAndData(savedInstanceState);
        // A hint the pager set before the view existed takes effect now.
        dispatchUserVisibleHint();
    }

    protected void initEventAndData(Bundle savedInstanceState) {
    }

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    protected T createPresenter(){
        // With no presenter, the stop and destroy forwarding below is skipped.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onViewDestroy();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    /**
     * 实现懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisibleHint();
    }

    private void dispatchUserVisibleHint() {
        // Visibility hints that arrive before the view exists wait for onActivityCreated.
        if (!isViewCreated) {
            return;
        }
        // onVisible fires on every visible hint, not only the first; onInvisible fires only if the
        // fragment has been visible since its current view was created.
        if (getUserVisibleHint()) {
            onVisible();
            isDataLoaded = true;
        } else if (isDataLoaded) {
            onInvisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mPresenter != null){
            mPresenter.onViewStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // After this reset, a hidden hint on a new view gives no onInvisible until the fragment
        // has been shown once.
        isDataLoaded = false;
    }
}
