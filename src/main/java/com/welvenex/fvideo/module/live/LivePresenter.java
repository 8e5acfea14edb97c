/*
 * Presenter contract for the live category screen, adding nothing to BasePresenter.
 */
package com.welvenex.fvideo.module.live;

import com.welvenex.fvideo.module.base.BasePresenter;

public interface LivePresenter extends BasePresenter {
}
