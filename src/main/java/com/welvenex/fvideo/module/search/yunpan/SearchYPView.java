/*
 * Declares the list view type that the search presenter fills with results.
 */
package com.welvenex.fvideo.module.search.yunpan;

import com.welvenex.fvideo.module.base.BaseListView;

public interface SearchYPView extends BaseListView<SearchYPPresenter> {
}
