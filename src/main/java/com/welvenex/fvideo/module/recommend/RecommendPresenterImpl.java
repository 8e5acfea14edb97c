/*
 * Loads the home page for the view: fetches the index, lets the current site parse it into a
 * VideoBean, then reports success, emptiness or failure back to the view on the main thread.
 */
package com.welvenex.fvideo.module.recommend;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.video.parser.SiteProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class RecommendPresenterImpl implements RecommendPresenter {
    private RecommendView view;

    public RecommendPresenterImpl(RecommendView view) {
        this.view = view;
    }

    @Override
    public void loadData(){
        // subscribeOn puts both the request and parseHome on the io scheduler; observeOn moves
        // only the callbacks to the main thread.
        VideoServiceHolder.getInstance().getIndex()
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, VideoBean>() {
                    @Override
                    public VideoBean apply(ResponseBody resp) throws Exception {
                        String html = resp.string();
                        return SiteProvider.getInstance().getCurrentSite().parseHome(html);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VideoBean>() {
            @Override
            public void accept(VideoBean videoBean) throws Exception {
                // Emptiness is judged by banners alone: a bean with categories but no banners
                // still goes to onEmpty.
                if (videoBean.banners.size() != 0){
                    onVideoLoaded(videoBean);
                }else{
                    onEmpty();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadError();
                RxErrorHandler.logError(throwable);
            }
        });
    }

    public void onVideoLoaded(VideoBean videoBean){
        this.view.setItems(videoBean);
        this.view.hideRefreshing();
    }
    /**
     * Error and empty both stop the spinner and then call the view's loadData; neither shows
     * items.
     */
    public void onLoadError(){
        this.view.hideRefreshing();
        this.view.loadData();
    }
    public void onEmpty(){
        this.view.hideRefreshing();
        this.view.loadData();
    }
}
