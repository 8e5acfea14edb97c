/*
 * Lists one line's search results with paging, driven by SearchResultPresenterImpl. The keyword
 * and line flag come from the arguments, and the presenter fetches pages and hands back the whole
 * accumulated list, which this fragment shows behind a leading ad entry. isLoading acts as a gate:
 * setItems opens it only after a full page, and scrolling to the end closes it before asking for
 * the next page.
 */
package com.welvenex.fvideo.module.search.result;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.module.base.BaseListFragment;
import com.welvenex.fvideo.util.OnLoadMoreListener;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchResultFragment extends BaseListFragment<SearchResultPresenter> implements SearchResultView {
    private String keyword;
    private int siteIndex;

    Items resultItems = new Items();


    @Override
    protected void initData() {
        search();
    }

    public void search() {
        showRefreshing();
        presenter.search(keyword);
    }

    /**
     * Pull-to-refresh returns to the top and asks the presenter to restart from page 1.
     */
    @Override
    public void onRefresh() {
        recyclerView.smoothScrollToPosition(0);
        presenter.loadData();
    }

    public static SearchResultFragment newInstance(String key, int flag) {
        Bundle bundle = new Bundle();
        bundle.putString("queryAll", key);
        bundle.putInt("flag", flag);
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    /**
     * Builds the presenter only when given null, taking the line's base URL from the "flag"
     * argument.
     */
    @Override
    public void setPresenter(SearchResultPresenter presenter) {
        if (presenter == null) {

            siteIndex = getArguments().getInt("flag");
            Logger.d("flag" + siteIndex + "argument" + getArguments().getInt("flag"));
            this.presenter = new SearchResultPresenterImpl(this,buildBaseUrl(siteIndex));
        }
    }

    @Override
    public void setItems(Object movies) {
        // The list holds every page loaded so far. With 10 movies, 10 % 5 = 0 and 5 - 0 == 5, so
        // more may load; with 7, 5 - 2 = 3 and loading stops. An empty list also counts as full.
        ArrayList<Movie> items = (ArrayList<Movie>) movies;

        Log.d("11", "size:" + items.size());
        // only a full page of five may be followed by another page
        if (5 - items.size() % 5 == 5) {
            isLoading = true;
        } else {
            isLoading = false;
        }

        resultItems.clear();

        // The ad entry always sits first, ahead of the movies.
        AdBean adBean = new AdBean();
        resultItems.add(adBean);

        for (Movie movie : items) {
            resultItems.add(movie);
        }

        adapter.setItems(resultItems);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        keyword = getArguments().getString("queryAll");

        adapter = new MultiTypeAdapter(resultItems);
        // Movie rows are bound with the keyword and this line's base URL.
        AdapterBinders.bindMovieWithSource(adapter, keyword, buildBaseUrl(siteIndex));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        isLoading = false;
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.d("onLoadMore"+ isLoading);
                // Cleared before the request so repeated scroll callbacks trigger one page load
                // until setItems reopens it.
                if (isLoading) {
                    isLoading = false;
                    presenter.loadNextPage();
                }
            }
        });
    }
    /**
     * Left empty; the first search is started by initData.
     */
    @Override
    public void lazyLoad(){

    }

    /**
     * Flag 0 maps to line 1's host and flag 1 to line 2's; any other flag returns null.
     */
    private String buildBaseUrl(int flag){
        switch(flag){
            case 0:
                return InitApp.LINE1_HOST;
            case 1:
                return InitApp.LINE2_HOST;
        }
        return null;
    }

}
