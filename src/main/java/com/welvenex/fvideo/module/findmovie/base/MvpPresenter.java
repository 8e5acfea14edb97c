/*
 * Lifecycle callbacks that the base activity and fragment forward to presenters.
 */
package com.welvenex.fvideo.module.findmovie.base;

/**
 * BasePresenter interface
 */

public interface MvpPresenter{

    void onViewDestroy();

    void onViewStop();

}
