/*
 * Presenter contract with a single loadData entry point.
 */
package com.welvenex.fvideo.module.base;

public interface BasePresenter {
    void loadData();
}
