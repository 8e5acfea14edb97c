/*
 * View contract for the video list; adds nothing to BaseListView.
 */
package com.welvenex.fvideo.module.recommend.videolist;

import com.welvenex.fvideo.module.base.BaseListView;

interface VideoListView extends BaseListView<VideoListPresenter> {

}
