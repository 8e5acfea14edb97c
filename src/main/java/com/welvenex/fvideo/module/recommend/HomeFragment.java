/*
 * Home page of the recommend tabs: a three-column grid showing the parsed home page. lazyLoad
 * starts the refresh spinner and asks the presenter for data, which calls back into setItems with
 * a VideoBean. setItems flattens the bean into one mixed list whose types the adapter binds, and
 * the span lookup lets only Movie items share a row.
 */
package com.welvenex.fvideo.module.recommend;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.Category;
import com.welvenex.fvideo.bean.CategoryMore;
import com.welvenex.fvideo.bean.FacebookAd;
import com.welvenex.fvideo.bean.FilterMore;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.adapter.list.BannerAdapter;
import com.welvenex.fvideo.module.base.BaseListFragment;
import com.welvenex.fvideo.util.DensityUtil;
import com.welvenex.fvideo.widget.decoration.GridSpacingItemDecoration;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeFragment extends BaseListFragment<RecommendPresenter>
        implements RecommendView{

    Items items = new Items();
    /**
     * Created in initViews, so it is null before that; onPause and onResume check for this.
     */
    private BannerAdapter adHelper;

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }
    @Override
    public void setPresenter(RecommendPresenter presenter) {
        // Only a null argument has an effect, creating the implementation bound to this fragment;
        // a non-null presenter is not stored.
        if (null == presenter) {
            this.presenter = new RecommendPresenterImpl(this);
        }
    }

    @Override
    protected void initData() throws NullPointerException {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        loadHome();
    }

    public void loadHome(){
        showRefreshing();
        presenter.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adHelper != null) {
            adHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.start();
        }
    }

    @Override
    public void setItems(Object data) {
        // Order: the VideoBean header, one AdBean, then for each category its CategoryMore header,
        // its movies, a FilterMore and a FacebookAd. Two categories of six movies give 2 + 2 × 9 =
        // 20 items.
        VideoBean videoBean = (VideoBean) data;
        items.clear();
        items.add(videoBean);

        AdBean adBean = new AdBean();
        items.add(adBean);

        for (Category category: videoBean.categories){
            CategoryMore categoryMore = new CategoryMore(category.category, category.categoryUrl);
            items.add(categoryMore);
            items.addAll(category.movies);
            FilterMore filterMore = new FilterMore(0, category.category);
            items.add(filterMore);
            FacebookAd facebookAd = new FacebookAd();
            items.add(facebookAd);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        adapter = new MultiTypeAdapter(items);
        adHelper = new BannerAdapter();
        AdapterBinders.bindVideoList(adapter, adHelper);
        // With three columns and each movie spanning one, six movies fill two rows; every other
        // item takes a full row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // only movies share a row; everything else spans the full width
                if (!(items.get(position) instanceof Movie)){
                    return 3;
                }
                return 1;
            }
        });
        // 10 dp converted to pixels for the current screen density.
        int spacing = DensityUtil.dp2px(InitApp.appContext, 10.0f);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
