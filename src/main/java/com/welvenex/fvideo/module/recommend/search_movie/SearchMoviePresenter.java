/*
 * Runs the movie search and filter screen: each public method shows a loading state, subscribes to
 * a request from SearchMovieRepository through addSubscribeUntilDestroy, and hands the HTML body
 * to Jsoup. The four listing loaders share parseMovieList, which pushes SearchMovieItem lists to
 * the view. loadTags turns one filter page into tag lists for the type, nation and period rows,
 * plus a fixed set of sort tags. Every request reports failure by logging the throwable and
 * passing ErrorMessages.fromThrowable to showError, and successful completion calls showContent on
 * the mView inherited from BaseMvpPresenter.
 */
package com.welvenex.fvideo.module.recommend.search_movie;

import android.app.Activity;

import com.welvenex.fvideo.module.findmovie.base.BaseMvpPresenter;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.util.ErrorMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import lib.log.core.Logger;

public class SearchMoviePresenter extends BaseMvpPresenter<SearchMovieView> {

    private final SearchMovieRepository repository;

    public SearchMoviePresenter(Activity activity, SearchMovieView view) {
        super(activity, view);
        this.repository = new SearchMovieRepository();
    }

    /**
     * The body is parsed in the onNext callback. In RxJava 2 an exception thrown there, including
     * the IOException from reading the body, goes to the error callback instead of completion, so
     * showContent is skipped.
     */
    public void loadFilteredMovies(String cat, int page, String status, String year, String orderBy) {
        mView.showLoading();
        addSubscribeUntilDestroy(repository.fetchFilteredMovies(cat, page, status, year, orderBy)
                .subscribe(
                        response -> parseMovieList(response),
                        throwable -> {
                            Logger.log("throwable" + throwable.getMessage());
                            mView.showError(ErrorMessages.fromThrowable(throwable));
                        },
                        () -> mView.showContent()));
    }

    /**
     * Same flow as loadFilteredMovies, but the repository sends the parameters to the serial page
     * endpoint.
     */
    public void loadRankedMovies(String cat, int page, String status, String year, String orderBy) {
        mView.showLoading();
        addSubscribeUntilDestroy(repository.fetchRankedMovies(cat, page, status, year, orderBy)
                .subscribe(
                        response -> parseMovieList(response),
                        throwable -> {
                            Logger.log("throwable" + throwable.getMessage());
                            mView.showError(ErrorMessages.fromThrowable(throwable));
                        },
                        () -> mView.showContent()));
    }

    /**
     * Builds filter options from the site's tag page. Each ul.selectList > li row becomes one
     * list, and the row index decides which view slot it fills, with a layout that depends on
     * classify. Rows not mapped for that classify are parsed but dropped.
     */
    public void loadTags(String classify) {
        mView.showLoading();
        addSubscribeUntilDestroy(repository.fetchTagPage(classify)
                .subscribe(
                        response -> {
                            Document doc = Jsoup.parse(response.string());
                            Elements typeList = doc.select("ul.selectList > li");
                            Logger.log("size" + typeList.size());
                            for (int i = 0; i < typeList.size(); i++) {
                                Element eachType = typeList.get(i);
                                Elements eachChildType = eachType.select("a");
                                List<MovieTypeBean.DataBean.TagListBean> eachTypes = new ArrayList<>();
                                for (Element element : eachChildType) {
                                    Logger.log("i" + i + "element:" + element.html());
                                    MovieTypeBean.DataBean.TagListBean eachBean = new MovieTypeBean.DataBean.TagListBean();
                                    // The anchor whose text is 全部 is skipped, so each list holds
                                    // only concrete tags. The tag id is the raw href, not a
                                    // resolved URL.
                                    if (!element.text().equals("全部")) {
                                        eachBean.setTagName(element.text());
                                        eachBean.setTagId(element.attr("href"));
                                        eachTypes.add(eachBean);
                                    }
                                }
                                // The check is case-sensitive: "Arts" and "arts" are both listed,
                                // while "Dm" or "ARTS" fall into the first layout.
                                if (!"Animation".equals(classify) && !"Arts".equals(classify) && !"dm".equals(classify)&& !"arts".equals(classify)) {

                                    // For dy or dianying, rows 0, 2 and 3 map to types, nations
                                    // and periods; other classify values use rows 0, 2 and 4.
                                    // Example: classify "tv" with five rows shows row 4 as periods
                                    // and drops rows 1 and 3.
                                    if ("dy".equals(classify)||"dianying".equals(classify)) {
                                        switch (i) {
                                            case 0:
                                                mView.showTypes(eachTypes);
                                                break;
                                            case 2:
                                                mView.showNations(eachTypes);
                                                break;
                                            case 3:
                                                mView.showPeriods(eachTypes);
                                                break;
                                        }
                                    } else {
                                        switch (i) {
                                            case 0:
                                                mView.showTypes(eachTypes);
                                                break;
                                            case 2:
                                                mView.showNations(eachTypes);
                                                break;
                                            case 4:
                                                mView.showPeriods(eachTypes);
                                                break;
                                        }
                                    }
                                    continue;
                                }
                                // Only Animation, Arts, arts and dm reach here. They use rows 1, 3
                                // and 4, so row 0 and any row past 4 are dropped.
                                switch (i) {
                                    case 1:
                                        mView.showTypes(eachTypes);
                                        break;
                                    case 3:
                                        mView.showNations(eachTypes);
                                        break;
                                    case 4:
                                        mView.showPeriods(eachTypes);
                                        break;
                                }
                            }

                            // Three sort tags are built with names only and no tag id, in the
                            // fixed order 最新, 人气, 好评. showPoints runs once after all rows, even
                            // when the page has no rows.
                            List<MovieTypeBean.DataBean.TagListBean> sortTags = new ArrayList<>();
                            for (int j = 0; j < 3; j++) {
                                MovieTypeBean.DataBean.TagListBean sortTag = new MovieTypeBean.DataBean.TagListBean();
                                switch (j) {
                                    case 0:
                                        sortTag.setTagName("最新");
                                        break;
                                    case 1:
                                        sortTag.setTagName("人气");
                                        break;
                                    case 2:
                                        sortTag.setTagName("好评");
                                        break;
                                }
                                sortTags.add(sortTag);
                            }
                            mView.showPoints(sortTags);
                        },
                        throwable -> {
                        Logger.log("throwable" + throwable.getMessage());
                        mView.showError(ErrorMessages.fromThrowable(throwable));
                        },
                        () ->  mView.showContent()));
    }

    /**
     * Lists movies for a position plus an address filter. The repository sends the address value
     * 全部 as an empty string.
     */
    public void loadMoviesByAddress(String position, int page, String category, String orderBy, String address) {
        mView.showLoading();
        addSubscribeUntilDestroy(repository.fetchMoviesByAddress(position, page, category, orderBy, address)
                .subscribe(
                        response -> parseMovieList(response),
                        throwable -> {
                            Logger.log("throwable" + throwable.getMessage());
                            mView.showError(ErrorMessages.fromThrowable(throwable));
                        },
                        () -> mView.showContent()));
    }

    /**
     * Lists movies filtered by region. The repository maps the region with a different id table
     * when classify is exactly "Arts".
     */
    public void loadMoviesByRegion(String classify, int page, String region, String category, String orderBy, String address) {
        mView.showLoading();
        addSubscribeUntilDestroy(repository.fetchMoviesByRegion(classify, page, region, category, orderBy, address)
                .subscribe(
                        response -> parseMovieList(response),
                        throwable -> {
                            Logger.log("throwable" + throwable.getMessage());
                            mView.showError(ErrorMessages.fromThrowable(throwable));
                        },
                        () -> mView.showContent()));
    }

    /**
     * Collects every li under ul.list_tab_img into SearchMovieItem objects and passes the whole
     * list to showMovies, which gets an empty list when nothing matches. Each li is expected to
     * hold an a > div.picsize containing an img and a label.title.
     */
    private void parseMovieList(ResponseBody response) throws IOException {
        Document doc = Jsoup.parse(response.string());

        Elements movieList = doc.select("ul.list_tab_img");
        Elements listItem = movieList.select("li");

        ArrayList<SearchMovieItem> movieItems = new ArrayList<>();
        for (Element e : listItem) {
            SearchMovieItem item = new SearchMovieItem();
            Element imgElement = e.select("a > div.picsize").first()
                    .select("img").first();
            // Jsoup.parse(String) gives the document no base URI, so absUrl returns an empty
            // string for a relative src. Example: src "/img/a.jpg" yields "" here, and the
            // fallback stores "/img/a.jpg". An absolute src is kept as returned.
            String url = imgElement.absUrl("src");
            if (url == null || url.equals("")) {
                url = imgElement.attr("src");
            }
            item.cover = url;
            // Elements.attr reads the first matched anchor that has the attribute, so url and
            // title come from the first link in the item.
            item.url = e.select("a").attr("href");
            item.title = e.select("a").attr("title");
            item.label = e.select("a > div.picsize").first()
                    .select("label.title").first().text();
            movieItems.add(item);
        }
        mView.showMovies(movieItems);
    }

}
