/*
 * Loads one category page for the fragment. It requests the page for its path, parses the body
 * with the current site's parser, and reports back to the view. The request and the parsing run on
 * the IO scheduler, and results are delivered on the main thread, so the view methods are called
 * there. Every outcome ends the refresh indicator, and a parsed page with no banners is handled
 * exactly like an error.
 */
package com.welvenex.fvideo.module.recommend.movie;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.util.UrlUtils;
import com.welvenex.fvideo.video.parser.SiteProvider;

import lib.log.core.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class MoviePresenterImpl implements MoviePresenter {

    private int page;
    private String path;
    private MovieView view;

    public MoviePresenterImpl(MovieView view, String path) {
        this.path = path;
        this.view = view;
        Logger.log("videoPath:" + path);
        Logger.log("videoPath view:" + view);
    }

    public void onVideoLoaded(VideoBean v){
        view.setItems(v);
        // Ends the refresh indicator that loadMovies started.
        view.hideRefreshing();
    }

    @Override
    public void loadData() {
        Logger.log("videoPath:" + path);
        VideoServiceHolder.getInstance().getPathIndex(UrlUtils.getCategoryPath(
                page, path))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, VideoBean>() {
                    @Override
                    public VideoBean apply(ResponseBody responseBody) throws Exception {
                        // Runs on the IO thread because it sits after subscribeOn and before
                        // observeOn; an exception from reading or parsing the body goes to the
                        // error consumer.
                        return SiteProvider.getInstance()
                                .getCurrentSite().parseHomeTv(responseBody.string());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoBean>() {
                    @Override
                    public void accept(VideoBean v) throws Exception {
                        // Only the banner count decides whether the page counts as empty; the
                        // categories are not checked.
                        if(v.banners.size()!=0) {
                            onVideoLoaded(v);
                        }else onEmpty();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onError();
                        RxErrorHandler.logError(e);
                    }
                });
    }

    public void onError(){
        view.hideRefreshing();
        view.loadData();
    }

    public void onEmpty(){
        view.hideRefreshing();
        view.loadData();
    }

}
