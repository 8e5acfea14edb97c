package com.welvenex.fvideo.module.recommend.videolist;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.video.parser.SiteProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import lib.log.core.Logger;

/**
 * Keeps the page number and the accumulated movies across loads.
 */
public class VideoListPresenterImpl implements VideoListPresenter{

    private int page =1;
    private List<Movie> movies = new ArrayList<>();
    private VideoListView view;
    private String path;
    private String sortOrder;
    public VideoListPresenterImpl(VideoListView videoListView) {
        this.view = videoListView;
    }

    @Override
    public void load(String... args)  {

        // A call with no arguments relies on path already being set. Otherwise args[0] throws,
        // which is logged, and the request goes out with null values.
        try {
            // the first call fixes the path and sort order; later calls reuse them
            if(path == null){
                path = args[0];
                Logger.log("key:" + path);
                sortOrder = args[1];
            }

        } catch (Exception e) {
            RxErrorHandler.logError(e);
        }

        // map comes before observeOn, so the body is read and parsed on the io thread.
        VideoServiceHolder.getInstance().getPathPageByType(path,sortOrder,page)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, ArrayList<Movie>>() {
                    @Override
                    public ArrayList<Movie> apply(ResponseBody responseBody) throws Exception {
                        // The format parsed depends on whichever site SiteProvider currently
                        // holds.
                        return SiteProvider.getInstance()
                                .getCurrentSite()
                                .parseCategoryList(responseBody.string());
                    }})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Movie>>() {
                    @Override
                    public void accept(ArrayList<Movie> movies) throws Exception {

                        // An empty result means no more pages: refreshing stops and the load-end
                        // state is shown.
                        if(movies.size() !=0){
                            appendMovies(movies);
                        }else{
                            showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError();
                        RxErrorHandler.logError(throwable);
                    }
                });

    }

    @Override
    public void loadData() {
        // The page is reset to 1 only when movies were already held. load() then reuses the saved
        // path and sortOrder.
        if(movies.size()!=0){
            movies.clear();
            page = 1;
        }
        load();
    }

    public void showError(){
        view.hideRefreshing();
        view.loadData();
    }
    public void showEmpty(){
        view.hideRefreshing();
        view.showLoadEnd();
    }

    @Override
    public void loadMore() {
        // The page number is increased before the request is made.
        page = page+1;
        load();
    }

    public void appendMovies(List<Movie> movies) {
                this.movies.addAll(movies);
                // Passes the whole accumulated list, which is why the fragment's check sees
                // totals.
                view.setItems(this.movies);
                view.hideRefreshing();
    }
}
