package com.welvenex.fvideo.module.recommend.movie;

import com.welvenex.fvideo.module.base.BasePresenter;

/**
 * Desc 前言-推荐页面逻辑层接口
 */
interface MoviePresenter extends BasePresenter {

}
