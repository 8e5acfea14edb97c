/*
 * Presenter contract for the home grid; adds nothing to BasePresenter.
 */
package com.welvenex.fvideo.module.recommend;

import com.welvenex.fvideo.module.base.BasePresenter;

public interface RecommendPresenter extends BasePresenter {
}
