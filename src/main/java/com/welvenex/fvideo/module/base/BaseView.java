/*
 * View contract that pairs a presenter setter with a loadData callback.
 */
package com.welvenex.fvideo.module.base;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void loadData();
}
