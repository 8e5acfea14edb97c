/*
 * Delays lazyLoad until the fragment is visible in a ViewPager and its view exists, and then runs
 * it once unless forced. setUserVisibleHint and onActivityCreated each record their flag and
 * retry, so whichever arrives last starts the load.
 */
package com.welvenex.fvideo.module.base;

import android.os.Bundle;

/**
 * ViewPager 的延时加载
 */
public abstract class LazyLoadFragment<T extends BasePresenter> extends BaseFragment<T> {
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;
    protected boolean isViewCreated;

    public abstract void lazyLoad();

    public boolean tryLazyLoad(boolean isForce) {
        // Example: becoming visible before the view exists returns false. After onActivityCreated
        // sets the view flag, the same check loads and sets isDataLoaded, so later visibility
        // changes do nothing unless isForce is true.
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || isForce)) {
            lazyLoad();
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * 检查是否延迟加载
     *
     * @return 是否开启延迟加载
     */
    public boolean checkLazyLoad() {
        return tryLazyLoad(false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        checkLazyLoad();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        checkLazyLoad();
    }

}
