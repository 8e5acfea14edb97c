/*
 * Contract for the video list presenter: first load and next-page loading.
 */
package com.welvenex.fvideo.module.recommend.videolist;

import com.welvenex.fvideo.module.base.BasePresenter;

interface VideoListPresenter extends BasePresenter {


    void load(String... args);


    void loadMore();
}
