/*
 * Static helpers that set up a MultiTypeAdapter for one screen each, by registering which binder
 * draws each item class. The RecyclerView list then picks a row's binder by the class of the item
 * at that position, so a list should hold only classes registered by the helper used for it. Each
 * call creates new binder instances, except the BannerAdapter passed in by the caller. Several
 * helpers share the same loading, end-of-list and ad rows and differ in how Movie (or YPbean)
 * items are drawn.
 */
package com.welvenex.fvideo;

import android.support.annotation.NonNull;

import com.welvenex.fvideo.adapter.list.AdBannerAdapter;
import com.welvenex.fvideo.adapter.list.BannerAdapter;
import com.welvenex.fvideo.adapter.list.CategoryMoreAdapter;
import com.welvenex.fvideo.adapter.list.CollectMovieAdapter;
import com.welvenex.fvideo.adapter.list.FacebookAdAdapter;
import com.welvenex.fvideo.adapter.list.FilterMoreAdapter;
import com.welvenex.fvideo.adapter.list.LoadingAdapter;
import com.welvenex.fvideo.adapter.list.LoadingEndAdapter;
import com.welvenex.fvideo.adapter.list.VideoItemAdapter;
import com.welvenex.fvideo.adapter.source.SourceMoreAdapter;
import com.welvenex.fvideo.adapter.search.MovieAdapter;
import com.welvenex.fvideo.adapter.search.YPMovieAdapter;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.CategoryMore;
import com.welvenex.fvideo.bean.FacebookAd;
import com.welvenex.fvideo.bean.FilterMore;
import com.welvenex.fvideo.bean.LoadingBean;
import com.welvenex.fvideo.bean.LoadingEndBean;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.bean.YPbean;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.module.history.PlayHistoryActivity;

import me.drakeet.multitype.MultiTypeAdapter;

public class AdapterBinders {

    /**
     * VideoBean rows go to the caller's BannerAdapter, so the caller keeps a reference to the
     * banner binder it supplied. Movie rows use VideoItemAdapter, and both AdBean and FacebookAd
     * rows are mapped as well.
     */
    public static void bindVideoList(@NonNull MultiTypeAdapter adapter, BannerAdapter bannerAdapter) {
        adapter.register(VideoBean.class, bannerAdapter);
        adapter.register(CategoryMore.class, new CategoryMoreAdapter());
        adapter.register(FilterMore.class, new FilterMoreAdapter());
        adapter.register(Movie.class, new VideoItemAdapter());
        adapter.register(LoadingBean.class, new LoadingAdapter());
        adapter.register(LoadingEndBean.class, new LoadingEndAdapter());
        adapter.register(AdBean.class,new AdBannerAdapter());
        adapter.register(FacebookAd.class,new FacebookAdAdapter());
    }
    /**
     * Registers the same eight class-to-binder pairs as bindVideoList, including the caller's
     * BannerAdapter for VideoBean.
     */
    public static void bindVideoListCompat(@NonNull MultiTypeAdapter adapter, BannerAdapter bannerAdapter) {
        adapter.register(VideoBean.class, bannerAdapter);
        adapter.register(CategoryMore.class, new CategoryMoreAdapter());
        adapter.register(FilterMore.class, new FilterMoreAdapter());
        adapter.register(Movie.class, new VideoItemAdapter());
        adapter.register(LoadingBean.class, new LoadingAdapter());
        adapter.register(LoadingEndBean.class, new LoadingEndAdapter());
        adapter.register(AdBean.class,new AdBannerAdapter());
        adapter.register(FacebookAd.class,new FacebookAdAdapter());
    }

    /**
     * Only Source rows are mapped, each drawn by a new SourceMoreAdapter.
     */
    public static void bindSource(@NonNull MultiTypeAdapter adapter, DetailActivity activity){


        adapter.register(Source.class,new SourceMoreAdapter());
    }
    /**
     * Movie rows use the search package's MovieAdapter without a source, while the end row uses
     * the list package's LoadingEndAdapter, which takes no type.
     */
    public static void bindMovieWithLoading(@NonNull MultiTypeAdapter adapter){


        adapter.register(Movie.class,new MovieAdapter());
        adapter.register(AdBean.class,new AdBannerAdapter());
        adapter.register(LoadingBean.class,new LoadingAdapter());
        adapter.register(LoadingEndBean.class,new LoadingEndAdapter());
    }
    /**
     * source goes only to MovieAdapter. type goes only to the end-of-list binder from the
     * adapter.search package.
     */
    public static void bindMovieWithSource(@NonNull MultiTypeAdapter adapter,String type,String source){
        adapter.register(Movie.class,new MovieAdapter(source));
        adapter.register(AdBean.class,new AdBannerAdapter());
        adapter.register(LoadingBean.class,new LoadingAdapter());
        // The fully qualified name is needed because the simple name LoadingEndAdapter already
        // refers to the imported list-package class.
        adapter.register(LoadingEndBean.class,new com.welvenex.fvideo.adapter.search.LoadingEndAdapter(type));
    }
    /**
     * Same layout as bindMovieWithSource, but rows hold YPbean items drawn by YPMovieAdapter, and
     * no source value is passed.
     */
    public static void bindYpWithSource(@NonNull MultiTypeAdapter adapter,String type){


        adapter.register(YPbean.class,new YPMovieAdapter());
        adapter.register(AdBean.class,new AdBannerAdapter());
        adapter.register(LoadingBean.class,new LoadingAdapter());
        adapter.register(LoadingEndBean.class,new com.welvenex.fvideo.adapter.search.LoadingEndAdapter(type));
    }
    /**
     * Movie rows are drawn by CollectMovieAdapter, which receives the history activity.
     */
    public static void bindHistoryMovie(@NonNull MultiTypeAdapter adapter, PlayHistoryActivity activity){


        adapter.register(Movie.class,new CollectMovieAdapter(activity));
        adapter.register(AdBean.class,new AdBannerAdapter());
        adapter.register(LoadingBean.class,new LoadingAdapter());
        adapter.register(LoadingEndBean.class,new LoadingEndAdapter());
    }
    /**
     * Maps only Movie, loading and end rows, so a list bound this way has no AdBean mapping.
     */
    public static void bindMovieOnly(@NonNull MultiTypeAdapter adapter){
        adapter.register(Movie.class,new VideoItemAdapter());
        adapter.register(LoadingBean.class,new LoadingAdapter());
        adapter.register(LoadingEndBean.class,new LoadingEndAdapter());
    }

}
