/*
 * View contract for search results, binding the base list view to SearchResultPresenter.
 */
package com.welvenex.fvideo.module.search.result;

import com.welvenex.fvideo.module.base.BaseListView;

public interface SearchResultView extends BaseListView<SearchResultPresenter> {
}
