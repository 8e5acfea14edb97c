/*
 * Loads the data for the find screen: it merges an HTML listing page and an awards list fetched by
 * FindMovieRepository, then reads banner JSON from Firebase Remote Config once both have
 * completed. HTML is parsed with Jsoup into tag rows for the view, and the awards bean is passed
 * straight through. Results reach the view through FindMovieView, and the subscription is
 * registered with the base presenter through addSubscribeUntilDestroy.
 */
package com.welvenex.fvideo.module.findmovie;

import android.app.Activity;

import com.welvenex.fvideo.bean.Expand;
import com.welvenex.fvideo.module.findmovie.base.BaseMvpPresenter;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.network.RxSchedulers;
import com.welvenex.fvideo.util.ErrorMessages;
import com.welvenex.fvideo.util.JsonUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import lib.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class FindMoviePresenter extends BaseMvpPresenter<FindMovieView> {
    private final FindMovieRepository repository;

    //RemoteConfig
    private static final String RC_EXPAND_KEY2 = "expand2";
    /**
     * Remote Config key whose value holds the banner list as JSON, read in the completion action.
     */
    private String remoteConfigKey = RC_EXPAND_KEY2;

    public FindMoviePresenter(Activity activity, FindMovieView view) {
        super(activity, view);
        repository = new FindMovieRepository();
    }

    public void loadData() {
        // Called before subscribing, so the progress layout shows while both requests are in
        // flight.
        mView.showLoading();
        // mergeArray interleaves both sources. The success consumer runs once per emitted item, so
        // it branches on the item's runtime type. The banner block runs once, on completion.
        addSubscribeUntilDestroy(
                Observable.mergeArray(repository.getMovieTypes(),
                        repository.getAwardsMovies() )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object response) throws Exception {
                                if (response instanceof ResponseBody) {
                                    // string() consumes the response body, so the HTML is read
                                    // into one parsed document here and only queried afterwards.
                                    Element doc = Jsoup.parse(((ResponseBody) response).string());
                                    Logger.debugArgs("TAG", "getMovieTypeListhtml" + doc);
                                    // Each li is one filter row. Index 1 is skipped and indexes 0,
                                    // 2 and 3 feed types, nations and periods; for example, with
                                    // five rows, row 4 is parsed but not shown.
                                    ArrayList<Element> rows = doc.select("ul.selectList > li");
                                    for (int i = 0; i < rows.size(); i++) {
                                        if (i == 1) continue;
                                        ArrayList<Element> links = rows.get(i).select("a");
                                        List<MovieTypeBean.DataBean.TagListBean> tags = new ArrayList<>();
                                        for (Element e : links) {
                                            MovieTypeBean.DataBean.TagListBean item = new MovieTypeBean.DataBean.TagListBean();
                                            // The "全部" link is left out, and each other link
                                            // becomes a tag whose name is its text and whose id is
                                            // its href.
                                            if (!e.text().equals("全部")) {
                                                item.setTagName(e.text());
                                                item.setTagId(e.attr("href"));
                                                tags.add(item);
                                            }
                                        }
                                        switch (i) {
                                            case 0:
                                                mView.showTypes(tags);
                                                break;
                                            case 2:
                                                mView.showNations(tags);
                                                break;
                                            case 3:
                                                mView.showPeriods(tags);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else if (response instanceof AwardsMovieBean) {
                                    mView.showAwards(((AwardsMovieBean) response).getData());
                                }
                            }
                        },
                        // throwable
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // In RxJava, an error ends the merged stream, so the completion
                                // action never runs: banners are not set, showContent is not
                                // called, and the error layout's retry is the way back.
                                mView.showError(ErrorMessages.fromThrowable(throwable));
                            }
                        },
                        // 请求完成回调
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
                                String value = rc.getString(remoteConfigKey);
                                Logger.debug("value:" + value);
                                // An empty value, a null value or "1" hides the carousel.
                                if(value == null || value.equals("") || value.equals("1")) {
                                    mView.showBanners(null);
                                }else {

                                    //转List并且添加广告数据
                                    List<Expand> expands = JsonUtils.parseList(value, Expand.class);
                                    // A blank Expand is appended as the last page, where the
                                    // holder shows an ad. For example, two configured entries give
                                    // three pages.
                                    expands.add(new Expand());
                                    mView.showBanners(expands);
                                }

                                // Content is shown only after banners are set, so the carousel's
                                // visibility is decided before the screen appears.
                                mView.showContent();
                            }
                        })
        );
    }
}
