/*
 * Shows a three-column grid of movies for one site path and pages through it with
 * VideoListPresenterImpl. initData sends the path and the fixed "hits" sort to the presenter.
 * setItems replaces the grid with the presenter's whole accumulated list, and the isLoading flag
 * gates when scrolling may request the next page.
 */
package com.welvenex.fvideo.module.recommend.videolist;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.module.base.BaseListFragment;
import com.welvenex.fvideo.util.DensityUtil;
import com.welvenex.fvideo.util.OnLoadMoreListener;
import com.welvenex.fvideo.widget.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class VideoListFragment extends BaseListFragment<VideoListPresenter>
        implements VideoListView{

    Items videoItems = new Items();
    private String path;
    private String sortOrder;

    @Override
    protected void initData() {
        path = getArguments().getString("path");
        sortOrder = "hits";
        loadVideos();
    }

    @Override
    public void lazyLoad() {

    }

    public void loadVideos(){
        showRefreshing();
        presenter.load(path,sortOrder);
    }

    @Override
    public void onRefresh() {
        // loadData clears the held movies and resets to page 1 when any exist, then reloads with
        // the saved path.
        recyclerView.smoothScrollToPosition(0);
        presenter.loadData();
    }

    public static VideoListFragment newInstance(String path) {
        Bundle params = new Bundle();
        params.putString("path",path);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(params);
        return fragment;

    }
    /**
     * A VideoListPresenterImpl bound to this fragment is created only when the argument is null; a
     * non-null argument is not stored.
     */
    @Override
    public void setPresenter(VideoListPresenter presenter) {
        if (null == presenter) {
            this.presenter = new VideoListPresenterImpl(this);
        }
    }

    @Override
    public void setItems(Object object) {
        ArrayList data = (ArrayList) object;
        Log.d("11","size:"+data.size());
        // a full page of 24 means more may follow
        if((24-data.size()%24)== 24){
            isLoading = true;
        }else{
            isLoading = false;
        }


        // The presenter passes its full accumulated list, so clearing first keeps earlier pages
        // from showing twice.
        videoItems.clear();
        videoItems.addAll(data);
        adapter.setItems(videoItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        adapter = new MultiTypeAdapter(videoItems);
        AdapterBinders.bindMovieOnly(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(getActivity(), 10.0F)));
        recyclerView.setAdapter(adapter);

        isLoading = false;
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // isLoading is cleared before loadMore, so later scroll events send no second
                // request until setItems sets it again.
                if(isLoading){
                    isLoading = false;
                    presenter.loadMore();
                }
            }
        });
    }

}
