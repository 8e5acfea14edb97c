/*
 * "找片" screen with a fixed category row, type, region and period filter rows, an awards row, and a
 * banner carousel. The fragment overrides the base hooks getLayoutId, createPresenter and
 * initView. initView binds views, builds the rows and then asks FindMoviePresenter to load. The
 * presenter calls back showTypes, showNations, showPeriods and showAwards as responses arrive,
 * then showBanners and showContent on completion, or showError on failure. Pulling to refresh or
 * tapping retry runs the same load again. onPause and onResume pause and restart the carousel.
 */
package com.welvenex.fvideo.module.findmovie;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenex.fvideo.bean.Expand;
import com.welvenex.fvideo.module.findmovie.adapter.AwardsMovieAdapter;
import com.welvenex.fvideo.module.findmovie.adapter.FindMovieNationAdapter;
import com.welvenex.fvideo.module.findmovie.adapter.FindMoviePeriodAdapter;
import com.welvenex.fvideo.module.findmovie.adapter.FindMovieTypeAdapter;
import com.welvenex.fvideo.module.findmovie.awards_movie.awards_list.AwardsListActivity;
import com.welvenex.fvideo.module.findmovie.base.BaseMVPFragment;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.module.findmovie.view.ProgressLayout;
import com.welvenex.fvideo.util.AdUtils;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ImageLoader;
import com.welvenex.fvideo.util.LinkOpener;
import com.kkkkmao.kankan.R;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import kr.docs.smartad.SmartAdBanner;

/**
 * Fragment "找片" 界面
 */
public class FindMovieMVPFragment extends BaseMVPFragment<FindMoviePresenter> implements FindMovieView, View.OnClickListener {

    /**
     * View references that stay null until bindViews runs, which is why onPause and onResume check
     * banner for null before using it.
     */
    SwipeRefreshLayout refreshLayout;

    SmartAdBanner adBanner;

    ProgressLayout progressLayout;

    RecyclerView typeRecycler;

    RecyclerView categoryRecycler;

    RecyclerView nationRecycler;

    RecyclerView periodRecycler;

    RecyclerView awardsRecycler;

    MZBannerView banner;

    /**
     * Adapters are created in initRows. The presenter callbacks dereference them without checks,
     * so initView builds the rows before it starts the first load.
     */
    private FindMovieTypeAdapter typeAdapter;
    private FindMovieTypeAdapter categoryAdapter;
    private FindMovieNationAdapter nationAdapter;
    private FindMoviePeriodAdapter periodAdapter;
    private AwardsMovieAdapter awardsAdapter;

    /**
     * Every row follows the same recipe: a horizontal layout manager, setupRecycler, the adapter,
     * and a label header inserted at position 0 with horizontal orientation. Only the category row
     * gets its data here; the others wait for the presenter, and the awards row has no header.
     */
    private void initRows() {
        categoryAdapter = new FindMovieTypeAdapter(true);
        LinearLayoutManager categoryManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        setupRecycler(categoryManager, categoryRecycler);
        categoryRecycler.setAdapter(categoryAdapter);
        // The header is inflated against the recycler's parent only to get layout params; false
        // keeps it detached so the adapter can place it.
        View categoryHeader = mActivity.getLayoutInflater().inflate(R.layout.layout_normal_tv, (ViewGroup) categoryRecycler.getParent(), false);
        ((TextView) categoryHeader.findViewById(R.id.tv_content)).setText("类别");
        categoryAdapter.addHeaderView(categoryHeader, 0, LinearLayout.HORIZONTAL);
        // The category row is filled locally with four fixed entries whose ids run from "0" to
        // "3", so it shows even when the network load fails.
        List<MovieTypeBean.DataBean.TagListBean> categories = new ArrayList<>();
        categories.add(new MovieTypeBean.DataBean.TagListBean("电影", "0"));
        categories.add(new MovieTypeBean.DataBean.TagListBean("电视剧", "1"));
        categories.add(new MovieTypeBean.DataBean.TagListBean("动漫", "2"));
        categories.add(new MovieTypeBean.DataBean.TagListBean("综艺", "3"));
        categoryAdapter.replaceData(categories);

        // This row's data arrives later through showTypes, which replaces the list with the first
        // row parsed by the presenter.
        typeAdapter = new FindMovieTypeAdapter();
        LinearLayoutManager typeManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        setupRecycler(typeManager, typeRecycler);
        typeRecycler.setAdapter(typeAdapter);
        View typeHeader = mActivity.getLayoutInflater().inflate(R.layout.layout_normal_tv, (ViewGroup) typeRecycler.getParent(), false);
        ((TextView) typeHeader.findViewById(R.id.tv_content)).setText("类型");
        typeAdapter.addHeaderView(typeHeader, 0, LinearLayout.HORIZONTAL);

        nationAdapter = new FindMovieNationAdapter();
        LinearLayoutManager nationManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        setupRecycler(nationManager, nationRecycler);
        nationRecycler.setAdapter(nationAdapter);
        View nationHeader = mActivity.getLayoutInflater().inflate(R.layout.layout_normal_tv, (ViewGroup) nationRecycler.getParent(), false);
        ((TextView) nationHeader.findViewById(R.id.tv_content)).setText("地区");
        nationAdapter.addHeaderView(nationHeader, 0, LinearLayout.HORIZONTAL);

        periodAdapter = new FindMoviePeriodAdapter();
        LinearLayoutManager periodManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        setupRecycler(periodManager, periodRecycler);
        periodRecycler.setAdapter(periodAdapter);
        View periodHeader = mActivity.getLayoutInflater().inflate(R.layout.layout_normal_tv, (ViewGroup) periodRecycler.getParent(), false);
        ((TextView) periodHeader.findViewById(R.id.tv_content)).setText("年代");
        periodAdapter.addHeaderView(periodHeader, 0, LinearLayout.HORIZONTAL);

        awardsAdapter = new AwardsMovieAdapter();
        LinearLayoutManager awardsManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        setupRecycler(awardsManager, awardsRecycler);
        awardsRecycler.setAdapter(awardsAdapter);
    }

    /**
     * Fragments keep a public no-argument constructor because the framework re-creates them by
     * reflection.
     */
    public FindMovieMVPFragment() {
    }

    public static FindMovieMVPFragment newInstance() {
        return new FindMovieMVPFragment();
    }

    @Override
    public void showTypes(List<MovieTypeBean.DataBean.TagListBean> types) {
        typeAdapter.replaceData(types);
    }

    @Override
    public void showNations(List<MovieTypeBean.DataBean.TagListBean> nations) {
        nationAdapter.setNewData(nations);
    }

    @Override
    public void showPeriods(List<MovieTypeBean.DataBean.TagListBean> periods) {
        periodAdapter.setNewData(periods);
    }

    /**
     * A null list hides both the carousel and the standalone ad banner. A non-null list shows the
     * carousel and hides the standalone ad banner, because the presenter appends an ad page to the
     * carousel itself.
     */
    @Override
    public void showBanners(final List<Expand> expands) {
        if(expands == null) {

            banner.setVisibility(View.GONE);
            adBanner.setVisibility(View.GONE);
        }else {

            banner.setVisibility(View.VISIBLE);
            adBanner.setVisibility(View.GONE);
            //设置轮播数据,
            banner.setPages(expands, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            // A new listener is set on each call and captures that call's list, so after a refresh
            // each position maps to the freshly loaded entries.
            banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {

                    Expand expand = expands.get(position);


                    // "h5" pages open data as a link and "app" pages copy data to the clipboard. A
                    // null or other type, such as the blank ad page the presenter appends, does
                    // nothing on tap.
                    if (expand.type != null) {
                        switch (expand.type) {
                            case "h5":
                                LinkOpener.open(getActivity(), expand.data);
                                break;
                            case "app":
                                ClipboardUtil.copy(getActivity(), expand.data);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // Autoplay is started only after the pages and listener are in place.
            banner.start();
        }
    }


    /**
     * Inner, non-static class so that onBind can call the fragment's getActivity for image
     * loading. Each holder caches its two views in createView for reuse in onBind.
     */
    public class BannerViewHolder implements MZViewHolder<Expand> {
        private ImageView adImage;
        private SmartAdBanner smallAd;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.layout_ad, null);

            adImage = (ImageView) view.findViewById(R.id.banner_image);
            smallAd = (SmartAdBanner) view.findViewById(R.id.adSmall);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Expand bean) {
            // 数据绑定，类型为空时显示广告
            if(bean.type == null || bean.type.equals("")) {
                adImage.setVisibility(View.GONE);
                smallAd.setVisibility(View.VISIBLE);
                AdUtils.showBanner(smallAd);
            }else {
                adImage.setVisibility(View.VISIBLE);
                smallAd.setVisibility(View.GONE);
                ImageLoader.loadImage(getActivity(), bean.imgurl, adImage);
            }



        }
    }

    @Override
    public void showAwards(List<AwardsMovieBean.DataBean> results) {
        awardsAdapter.setNewData(results);
    }

    @Override
    public void onClick(View view) {
        // Only tv_all_awards is wired to this listener, in bindViews.
        if (view.getId() == R.id.tv_all_awards) {
            AwardsListActivity.start(mActivity, true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //暂停轮播
        if(banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts autoplay after a pause, but only while the carousel is shown, so a hidden
        // carousel never starts running.
        if(banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.start();
        }
    }


    // MVP
    @Override
    public void showContent() {
        refreshLayout.setRefreshing(false); // 关闭刷新小圈
        // The content check avoids re-triggering showContent after a refresh when the content is
        // already on screen.
        if (!progressLayout.isContentShown()) { // 显示内容
            progressLayout.showContent();
        }
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false); // 关闭刷新小圈
        // Retry calls loadData, which shows loading again and re-runs both requests.
        progressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData(); // 重新加载数据
            }
        });
    }

    @Override
    public void showLoading() {
        // Loading is shown only before the first successful load. A later pull-to-refresh leaves
        // the content visible and shows only the swipe spinner.
        if (!progressLayout.isContentShown()) {
            progressLayout.showLoading();
            if (progressLayout.getVisibility() == View.INVISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * adSmall is looked up twice: once as the field and once to start an ad right away. The same
     * view is later hidden by showBanners whenever banner data arrives.
     */
    private void bindViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        adBanner = (SmartAdBanner) rootView.findViewById(R.id.adSmall);
        progressLayout = (ProgressLayout) rootView.findViewById(R.id.progressLayout);
        typeRecycler = (RecyclerView) rootView.findViewById(R.id.rv_movie_type);
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.rv_movie_category);
        nationRecycler = (RecyclerView) rootView.findViewById(R.id.rv_movie_nation);
        periodRecycler = (RecyclerView) rootView.findViewById(R.id.rv_movie_period);
        awardsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_movie_awards);
        banner = (MZBannerView) rootView.findViewById(R.id.banner_normal);

        rootView.findViewById(R.id.tv_all_awards).setOnClickListener(this);
        AdUtils.showBanner((SmartAdBanner) rootView.findViewById(R.id.adSmall));

    }

    /**
     * The order matters: views are bound, then adapters are built, then the load starts, so the
     * callbacks find non-null adapters.
     */
    @Override
    protected void initView(View rootView) {

        bindViews(rootView);
        initRows();
        mPresenter.loadData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_movie;
    }

    @Override
    protected FindMoviePresenter createPresenter() {
        return new FindMoviePresenter(mActivity, this);
    }

    /**
     * Nested scrolling is turned off so that these horizontal rows do not take scroll gestures
     * from the enclosing refresh container. Auto-measure lets each row size itself to its content.
     */
    private void setupRecycler(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView) {
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

}
