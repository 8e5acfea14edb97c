package com.welvenex.fvideo.module.findmovie.base;

/**
 * BaseView impl->Activity/Fragment
 */

public interface MvpView {
    /**
     * A presenter drives these three display states: loading, content and error.
     */
    void showLoading();
    void showContent();//视图变为主界面的形态
    void showError(String msg);//data loaded error
}
