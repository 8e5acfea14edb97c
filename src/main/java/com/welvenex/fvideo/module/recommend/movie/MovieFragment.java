/*
 * Shows a category page as a three-column grid. The fragment's arguments carry a path and an
 * index, and the presenter fetches and parses the page for that path. setItems then flattens the
 * result into one mixed list for a multi-type adapter. lazyLoad starts the refresh indicator and
 * the request, and the presenter later calls setItems and hideRefreshing. categoryItems is shared
 * by the adapter and the span lookup, and the banner adapter is paused and restarted with the
 * fragment's lifecycle.
 */
package com.welvenex.fvideo.module.recommend.movie;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.adapter.list.BannerAdapter;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.Category;
import com.welvenex.fvideo.bean.CategoryMore;
import com.welvenex.fvideo.bean.FacebookAd;
import com.welvenex.fvideo.bean.FilterMore;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.module.base.BaseListFragment;
import com.welvenex.fvideo.util.DensityUtil;
import com.welvenex.fvideo.widget.decoration.GridSpacingItemDecoration;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MovieFragment extends BaseListFragment<MoviePresenter> implements MovieView {

    private String path;
    /**
     * Rows in display order; setItems clears and refills this same list in place.
     */
    Items categoryItems = new Items();
    /**
     * Read from the arguments and copied into every FilterMore row.
     */
    private int index;
    private BannerAdapter banner;

    public static MovieFragment newInstance(String path,int index){
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path",path);
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() throws NullPointerException {
        // Without arguments, path stays null and index stays 0.
        if (getArguments() != null) {
            path = getArguments().getString("path");
            index=getArguments().getInt("index");
        }
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        loadMovies();
    }

    public void loadMovies() {
        // 设置刷新控件状态
        showRefreshing();
        // 请求视频列表
        presenter.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void setPresenter(MoviePresenter presenter) {
        // A presenter is only built when null is passed in; initData runs first so the new
        // presenter gets the path from the arguments.
        if (presenter == null) {
            initData();
            this.presenter = new MoviePresenterImpl(this, path);
        }
    }

    @Override
    public void setItems(Object data) {
        VideoBean videoBean = (VideoBean)data;
        // Example with two categories of 4 and 5 movies: 2 leading rows, then (1+4+1+1) and
        // (1+5+1+1) for each category's CategoryMore, movies, FilterMore and FacebookAd, giving 17
        // rows.
        categoryItems.clear();
        categoryItems.add(videoBean);

        categoryItems.add(new AdBean());

        for (Category category : videoBean.categories) {
            CategoryMore categoryMore = new CategoryMore(category
                    .category, category.categoryUrl);
            categoryItems.add(categoryMore);
            categoryItems.addAll(category.movies);
            FilterMore filterMore = new FilterMore(index,category.category);
            categoryItems.add(filterMore);


            FacebookAd facebookAd = new FacebookAd();
            categoryItems.add(facebookAd);

        }
        adapter.setItems(categoryItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The adapter is built on categoryItems, so setItems and the span lookup read the same list.
        adapter = new MultiTypeAdapter(categoryItems);
        banner = new BannerAdapter();
        AdapterBinders.bindVideoListCompat(adapter,
                banner);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize ( int position){
                // Movies take one of the three spans, so three sit on a row; every other row type
                // fills the whole width.
                if (!(categoryItems.get(position) instanceof Movie)) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(getActivity(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

}
