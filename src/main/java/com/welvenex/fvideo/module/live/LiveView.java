/*
 * Callbacks from the live presenter: showLiveList with the parsed categories, or the inherited
 * loadData on failure.
 */
package com.welvenex.fvideo.module.live;

import com.welvenex.fvideo.bean.LiveBean;
import com.welvenex.fvideo.module.base.BaseView;

import java.util.List;

public interface LiveView extends BaseView<LivePresenter>{
    void showLiveList(List<LiveBean> liveBeans);
}
