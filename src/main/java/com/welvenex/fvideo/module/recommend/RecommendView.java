/*
 * View contract for the home grid, typed to RecommendPresenter and adding nothing to BaseListView.
 */
package com.welvenex.fvideo.module.recommend;

import com.welvenex.fvideo.module.base.BaseListView;

public interface RecommendView extends BaseListView<RecommendPresenter> {
}
