package com.welvenex.fvideo.module.recommend.movie;

import com.welvenex.fvideo.module.base.BaseListView;

/**
 * Desc 前言-推荐页面视图层接口
 */

interface MovieView extends BaseListView<MoviePresenter> {

}
