package com.welvenex.fvideo.module.recommend.search_movie;

import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.module.findmovie.base.MvpView;

import java.util.List;

/**
 * 分类查找页面的 View 接口。
 *
 * <p>定义 SearchMoviePresenter 回调给 SearchMovieActivity 的方法，
 * 实现 Presenter 与 View 之间的解耦。</p>
 */
public interface SearchMovieView extends MvpView {

    /** 显示影视类型标签列表，用于类型筛选栏 */
    void showTypes(List<MovieTypeBean.DataBean.TagListBean> dataList);

    /** 显示国家/地区筛选标签列表，用于国家筛选栏 */
    void showNations(List<MovieTypeBean.DataBean.TagListBean> dataList);

    /** 显示年代筛选标签列表，用于年代筛选栏 */
    void showPeriods(List<MovieTypeBean.DataBean.TagListBean> dataList);

    /** 显示影片网格列表的数据 */
    void showMovies(List<SearchMovieItem> dataList);

    /** 显示排序方式筛选标签列表，用于排序筛选栏 */
    void showPoints(List<MovieTypeBean.DataBean.TagListBean> dataList);
}
