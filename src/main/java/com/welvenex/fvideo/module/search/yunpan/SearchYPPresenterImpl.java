/*
 * Scrapes a search result site page by page and feeds the parsed entries to a list view. search
 * builds a URL from the base URL, the stored query and the current page, downloads and parses it
 * with Jsoup on an IO thread, and delivers the beans on the Android main thread. A non-empty page
 * goes to showResults, which gathers pages in results and hands the whole list to the view. An
 * empty page goes to onNoResults, and any failure goes to onLoadError. loadMore advances page
 * before searching, while loadData restarts at page 1.
 */
package com.welvenex.fvideo.module.search.yunpan;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.YPbean;
import com.welvenex.fvideo.module.findmovie.network.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Presenter that scrapes paged cloud-drive search results for a query.
 **/

class SearchYPPresenterImpl implements SearchYPPresenter {
    private String query;

    private int page = 1;

    private SearchYPView view;

    private String baseUrl;
    /**
     * Entries from every page fetched so far; the view receives this same list each time.
     */
    private List<YPbean> results = new ArrayList<>();

    SearchYPPresenterImpl(SearchYPView view,String baseUrl) {
        this.view = view;

        this.baseUrl=baseUrl;
    }

    @Override
    public void search(String... key) {
        try {
            // Only the first query is kept. loadMore and loadData call with no arguments, so
            // key[0] throws, the exception is logged, and the stored query is reused.
            if(query==null){
                query = key[0];
            }
        }catch (Exception e){
            RxErrorHandler.logError(e);
        }
        // With query "abc" and page 2, the base URL gets "abc/2?o=2" appended.
        String url = baseUrl+query+ "/" + page + "?o=2";
        RetrofitClient.getInstance().getApi().fetchPage(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Response<ResponseBody>, ArrayList<YPbean>>() {
                    @Override
                    public ArrayList<YPbean> apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                        // Any exception thrown in this mapping, including from parsing, goes to
                        // the error consumer and ends in onLoadError.
                        String html = responseBodyResponse.body().string();

                        Document parsedDoc = Jsoup.parse(html);

                        ArrayList<YPbean> resultSet = new ArrayList<>();


                        // Each li under a ul carrying both classes becomes one bean. An li with no
                        // anchor makes first() return null, and that fails the whole page.
                        for (Element item :
                                parsedDoc.select("ul.movie-list.reset").select("li")) {
                            YPbean ypbean = new YPbean();

                            ypbean.title = item.select("a").first().text();
                            ypbean.imgUrl = item.select("a > img").attr("abs:src");
                            ypbean.link = item.select("a").first().absUrl("href");
                            ypbean.content = item.select("div.txt.fr").text();
                            ypbean.info = item.select("p").html();
                            resultSet.add(ypbean);
                        }
                        return resultSet;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<YPbean>>() {
                    @Override
                    public void accept(ArrayList<YPbean> results) throws Exception {
                        // An empty page is taken as the end of the results.
                        if (results.size() != 0) {
                            showResults(results);
                        } else {
                            onNoResults();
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

    @Override
    public void loadData() {
        // page is reset only when results exist, so a refresh after an empty first load keeps the
        // current page.
        if (results.size() != 0) {
            results.clear();
            page = 1;
        }
        search();
    }

    public void onLoadError() {
        view.hideRefreshing();
        view.loadData();
    }

    public void onNoResults() {
        view.hideRefreshing();
        view.showLoadEnd();
    }

    @Override
    public void loadMore() {
        page++;
        search();
    }

    public void showResults(List<YPbean> posters) {
        // Page 1 replaces earlier results and later pages append. With 5 on page 1 and 5 on page
        // 2, the view gets 10.
        if (page == 1) {
            results.clear();
        }
        results.addAll(posters);
        view.setItems(results);
        view.hideRefreshing();
    }
}
