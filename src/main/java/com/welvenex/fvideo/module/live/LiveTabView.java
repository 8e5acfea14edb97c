/*
 * Callbacks from the tab presenter: showList with the parsed channels, or the inherited loadData
 * when loading fails.
 */
package com.welvenex.fvideo.module.live;

import com.welvenex.fvideo.bean.LiveBean;
import com.welvenex.fvideo.module.base.BaseView;

import java.util.List;

public interface LiveTabView extends BaseView<LiveTabPresenter> {
    void showList(List<LiveBean> beans);
}
