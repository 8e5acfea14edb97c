/*
 * Provides the two sources that FindMoviePresenter merges: the raw HTML of a fixed listing page,
 * from which filter rows are parsed, and the awards list for the current date. Both requests go
 * through the shared RetrofitClient API.
 */
package com.welvenex.fvideo.module.findmovie;

import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.module.findmovie.network.RetrofitClient;
import com.welvenex.fvideo.util.TimeUtils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class FindMovieRepository {
    public Observable<ResponseBody> getMovieTypes() {
        return RetrofitClient.getInstance().getApi().getHtml("http://m.moviesite.example/movie/index_1______addtime__1.html");
    }

    public Observable<AwardsMovieBean> getAwardsMovies() {
        // The date is taken from the clock on each call, so every reload asks for the current day.
        String date = TimeUtils.formatDate(System.currentTimeMillis());
        return RetrofitClient.getInstance().getApi().getAwardsList(date);
    }
}
