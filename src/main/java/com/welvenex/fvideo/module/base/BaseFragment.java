/*
 * Base for fragments that use a presenter. It keeps the attached activity, passes the presenter
 * field to setPresenter in onCreate, and builds its view from getLayoutId, then calls initViews
 * before initData so that data loading can use the views.
 */
package com.welvenex.fvideo.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment<T extends BasePresenter> extends RxFragment implements BaseView<T> {
    protected Activity activity;
    //use protected field by Lazy
    protected T presenter;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes whatever the subclass has stored in presenter by this point, or null if nothing
        // has been stored.
        setPresenter(presenter);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initData();
        return view;
    }

    protected abstract void initViews(View view);

    protected abstract int getLayoutId();

    protected abstract void initData() throws NullPointerException;
}
