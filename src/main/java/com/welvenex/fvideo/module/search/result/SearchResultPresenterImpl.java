/*
 * Fetches search result pages from one line's site and feeds them to a SearchResultView. The page
 * number and the accumulated movies are kept here, so the view always receives every page loaded
 * so far.
 */
package com.welvenex.fvideo.module.search.result;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.network.KankanRetrofitFactory;
import com.welvenex.fvideo.network.VideoService;
import com.welvenex.fvideo.video.parser.SiteProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

class SearchResultPresenterImpl implements SearchResultPresenter {
    private SearchResultView view;
    private int page = 1;
    private List<Movie> movies = new ArrayList<>();
    private String keyword;
    private String baseUrl;

    SearchResultPresenterImpl(SearchResultView view, String baseUrl) {
        this.view = view;
        this.baseUrl = baseUrl;
    }
    @Override
    public void search(String... keyword) {
        try{
            // Only the first keyword given is kept; later calls from loadData and loadNextPage
            // pass none and reuse it. An empty argument list with no stored keyword throws, and
            // the error is logged here.
            if(this.keyword==null){
                this.keyword = keyword[0];
            }
        }catch(Exception e){
            RxErrorHandler.logError(e);
        }


        // For example, keyword abc on page 2 gives baseUrl + "vod-search-wd-abc-p-2.html".
        String url = baseUrl + "vod-search-wd-" + this.keyword + "-p-" + page + ".html";
        KankanRetrofitFactory.getRetrofit().create(VideoService.class)
                .fetchByUrlRaw(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, ArrayList<Movie>>() {
                    @Override
                    public ArrayList<Movie> apply(ResponseBody responseBody) throws Exception {
                        String html = responseBody.string();
                        // Uses the parser registered for this line's base URL, not the current
                        // site.
                        return SiteProvider.getInstance().getSiteForUrl(baseUrl).parseMovieList(html);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Movie>>() {
                    @Override
                    public void accept(ArrayList<Movie> movies) throws Exception {
                        // An empty page ends loading, and page keeps its incremented value.
                        if(movies.size() != 0){
                            appendMovies(movies);
                        }else{
                            onLoadEmpty();
                        }



                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadFailed();
                        RxErrorHandler.logError(throwable);
                    }
                });

    }

    @Override
    public void loadData() {
        // Resets to page 1 only when something was loaded, then repeats the search with the stored
        // keyword.
        if(movies.size() != 0){
            movies.clear();
            page = 1;
        }
        search();
    }
    public void onLoadFailed(){
        view.hideRefreshing();
        view.loadData();
    }
    public void onLoadEmpty(){
        view.hideRefreshing();
        view.showLoadEnd();
    }

    @Override
    public void loadNextPage() {
        // The counter moves before the request, so the URL asks for the following page.
        page++;
        search();
    }

    public void appendMovies(List<Movie> movies) {
        // Page 1 replaces earlier results; later pages are appended.
        if (page == 1) {
            this.movies.clear();
        }
        this.movies.addAll(movies);
        view.setItems(this.movies);
        view.hideRefreshing();
    }
}
