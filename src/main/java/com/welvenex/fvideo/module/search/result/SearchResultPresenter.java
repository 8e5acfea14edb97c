/*
 * Presenter contract for search results: start a search and fetch the next page.
 */
package com.welvenex.fvideo.module.search.result;

import com.welvenex.fvideo.module.base.BasePresenter;

public interface SearchResultPresenter extends BasePresenter {
    void search(String... keyword);
    void loadNextPage();
}
