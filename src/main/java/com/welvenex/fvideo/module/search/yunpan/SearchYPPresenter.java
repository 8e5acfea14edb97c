/*
 * Declares the search presenter contract: start a query, then fetch later pages.
 */
package com.welvenex.fvideo.module.search.yunpan;

import com.welvenex.fvideo.module.base.BasePresenter;

public interface SearchYPPresenter extends BasePresenter{
    public void search(String... query);

    void loadMore();
}
