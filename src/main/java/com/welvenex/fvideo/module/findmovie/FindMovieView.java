/*
 * Callbacks through which FindMoviePresenter pushes data into the find screen. The parsed filter
 * rows arrive through showTypes, showNations and showPeriods, the awards list through showAwards,
 * and the carousel pages through showBanners.
 */
package com.welvenex.fvideo.module.findmovie;

import com.welvenex.fvideo.bean.Expand;
import com.welvenex.fvideo.module.findmovie.base.MvpView;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;

import java.util.List;

public interface FindMovieView extends MvpView {

    void showTypes(List<MovieTypeBean.DataBean.TagListBean> types);

    void showNations(List<MovieTypeBean.DataBean.TagListBean> nations);

    void showPeriods(List<MovieTypeBean.DataBean.TagListBean> periods);

    void showAwards(List<AwardsMovieBean.DataBean> results);

    /**
     * A null list means the carousel should be hidden; a non-null list ends with the blank ad
     * page.
     */
    void showBanners(List<Expand> expands);
}
