/*
 * Shows the scraped search results in a RecyclerView and fetches further pages while scrolling.
 * newInstance stores the query under "queryAll", and initViews reads it. initData starts the first
 * search and pull-to-refresh calls presenter.loadData. At the end of the list, loadMore runs only
 * when isLoading allows it. setItems rebuilds the adapter items each time from the presenter's
 * full list, with an ad entry in front.
 */
package com.welvenex.fvideo.module.search.yunpan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.YPbean;
import com.welvenex.fvideo.module.base.BaseListFragment;
import com.welvenex.fvideo.util.OnLoadMoreListener;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import lib.log.core.Logger;

public class SearchYPResultFragment extends BaseListFragment<SearchYPPresenter> implements SearchYPView {
    private String query;
    Items ypItems = new Items();

    @Override
    protected void initData() {
        loadResults();
    }

    @Override
    public void lazyLoad() {


    }

    public void loadResults() {
        showRefreshing();
        presenter.search(query);
    }

    @Override
    public void onRefresh() {
        recyclerView.smoothScrollToPosition(0);
        presenter.loadData();
    }

    public static SearchYPResultFragment newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("queryAll", query);
        SearchYPResultFragment fragment = new SearchYPResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(SearchYPPresenter presenter) {
        if (presenter == null) {
            // Builds its own presenter, bound to this fragment and the fixed base URL, when none
            // is passed in.
            this.presenter = new SearchYPPresenterImpl(this, getBaseUrl());
        }

    }

    @Override
    public void setItems(Object yPbeans) {
        ArrayList<YPbean> beanArrayList = (ArrayList) yPbeans;
        Log.d("11", "size:" + beanArrayList.size());
        // a full page (multiple of 5) means more results may follow
        if (5 - beanArrayList.size() % 5 == 5) {
            isLoading = true;
        } else {
            isLoading = false;
        }
        // The whole list is rebuilt, so bean positions in the adapter are shifted by one for the
        // leading ad.
        ypItems.clear();
        AdBean ad = new AdBean();
        ypItems.add(ad);
        ypItems.addAll(beanArrayList);
        adapter.setItems(ypItems);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        query = getArguments().getString("queryAll");
        adapter = new MultiTypeAdapter(ypItems);
        AdapterBinders.bindYpWithSource(adapter,query);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        isLoading = false;
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadMore" + isLoading);
                if (isLoading) {
                    // Cleared before requesting so repeated scroll events don't fetch the same
                    // page again until setItems allows it.
                    isLoading = false;
                    presenter.loadMore();
                }
            }
        });
    }

    private String getBaseUrl() {
        return "http://www.dysfz.vip/key/";
    }


}
