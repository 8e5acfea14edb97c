/*
 * Presenter contract for one live tab, where loadList fetches the channels found at a given path.
 */
package com.welvenex.fvideo.module.live;

import com.welvenex.fvideo.module.base.BasePresenter;

public interface LiveTabPresenter extends BasePresenter {
    void loadList(String url);
}
