/*
 * Turns the search screen's filter values into site requests, mapping each value through
 * SearchParamMapper and returning the raw HTML response as an Observable for the presenter to
 * parse. The tag page goes through RetrofitClient with a URL built here, and the listing requests
 * go through VideoServiceHolder.
 */
package com.welvenex.fvideo.module.recommend.search_movie;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.network.RxSchedulers;
import com.welvenex.fvideo.module.findmovie.network.RetrofitClient;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.util.SearchParamMapper;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import lib.log.core.Logger;

/**
 * Builds the site requests. Every call is composed with RxSchedulers.applySchedulers.
 */
public class SearchMovieRepository {
    /**
     * The URL is InitApp.baseUrl plus classify plus a fixed page suffix. Example: classify "dy"
     * gives baseUrl + "dy/index_1______addtime__1.html".
     */
    public Observable<ResponseBody> fetchTagPage(String classify) {
        return RetrofitClient.getInstance().getApi().getPage(InitApp.baseUrl+classify+"/index_1______addtime__1.html")
                .compose(RxSchedulers.applySchedulers());
    }

    public Observable<ResponseBody> fetchFilteredMovies(String cat, int page, String status, String year, String orderBy) {
        Logger.log("classify:"+cat+"page:"+page+"year:"+SearchParamMapper.replaceAllWithUnderscore(year)+"addtime:"+SearchParamMapper.sortFieldToKey(orderBy));
        // How year is formatted depends on the sort: suffixWithUnderscore when
        // sortFieldToKey(orderBy) is exactly "_", and replaceAllWithUnderscore otherwise. The
        // request itself carries sortKeyToPrefix(orderBy), not sortFieldToKey.
        if ("_".equals(SearchParamMapper.sortFieldToKey(orderBy)))
            year = SearchParamMapper.suffixWithUnderscore(year);
        else
            year = SearchParamMapper.replaceAllWithUnderscore(year);

        return VideoServiceHolder.getInstance().getClassifyPageBySerial(SearchParamMapper.categoryToSiteCode(cat), page, SearchParamMapper.serialStatusToCode(status), year, SearchParamMapper.sortKeyToPrefix(orderBy))
                .compose(RxSchedulers.applySchedulers());
    }

    public Observable<ResponseBody> fetchRankedMovies(String cat, int page, String status, String year, String orderBy) {
        Logger.log("classify:"+SearchParamMapper.categoryToSiteCode(cat)+"page:"+page+"year:"+SearchParamMapper.replaceAllWithUnderscore(year)+"addtime:"+SearchParamMapper.sortFieldToKey(orderBy));
        // Same year rule as fetchFilteredMovies; only the endpoint differs.
        if ("_".equals(SearchParamMapper.sortFieldToKey(orderBy)))
            year = SearchParamMapper.suffixWithUnderscore(year);
        else
            year = SearchParamMapper.replaceAllWithUnderscore(year);

        return VideoServiceHolder.getInstance().getSerialPage(SearchParamMapper.categoryToSiteCode(cat), page, SearchParamMapper.serialStatusToCode(status), year, SearchParamMapper.sortKeyToPrefix(orderBy))
                .compose(RxSchedulers.applySchedulers());
    }

    public Observable<ResponseBody> fetchMoviesByAddress(String position, int page, String category, String orderBy, String address) {
        Logger.log("classify:"+SearchParamMapper.categoryToSiteCode(position)+"page:"+page+"year:"+SearchParamMapper.replaceAllWithUnderscore(category)+"addtime:"+SearchParamMapper.sortFieldToKey(orderBy)+"address:"+address+"address:"+SearchParamMapper.replaceAllWithUnderscore(address));

        // address must be non-null because equals is called on it. The value 全部 is sent as an
        // empty string and any other value unchanged. Here the sort goes through sortFieldToKey
        // and category through replaceAllWithUnderscore.
        return VideoServiceHolder.getInstance().getYearPage(SearchParamMapper.categoryToSiteCode(position), page, SearchParamMapper.replaceAllWithUnderscore(category), SearchParamMapper.sortFieldToKey(orderBy), address.equals("全部") ? "" : address)
                .compose(RxSchedulers.applySchedulers());
    }

    public Observable<ResponseBody> fetchMoviesByRegion(String classify, int page, String region, String category, String orderBy, String address) {
        Logger.log("classify:"+classify+"page:"+page+"year:"+SearchParamMapper.replaceAllWithUnderscore(category)+"addtime:"+SearchParamMapper.sortFieldToKey(orderBy)+"address:"+address+"address:"+SearchParamMapper.replaceAllWithUnderscore(address));
        // Only the exact string "Arts" selects channelToId for region. Every other classify,
        // including "arts", uses genreToId.
        if ("Arts".equals(classify))
            region = SearchParamMapper.channelToId(region);
        else
            region = SearchParamMapper.genreToId(region);

        // Same address rule as fetchMoviesByAddress, with category passed through
        // prefixWithUnderscore and the sort through sortKeyToSuffix.
        return VideoServiceHolder.getInstance().getClassifyPageByType(SearchParamMapper.categoryToSiteCode(classify), page, region, SearchParamMapper.prefixWithUnderscore(category), SearchParamMapper.sortKeyToSuffix(orderBy), address.equals("全部") ? "" : address)
                .compose(RxSchedulers.applySchedulers());
    }


}
