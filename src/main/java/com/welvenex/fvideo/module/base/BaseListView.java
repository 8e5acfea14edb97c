/*
 * List view contract that adds setting items, an end marker, and hiding the refresh spinner.
 */
package com.welvenex.fvideo.module.base;

public interface BaseListView<T> extends BaseView<T> {
    @Override
    void loadData();

    void setItems(Object items);

    void showLoadEnd();

    void hideRefreshing();
}
