/*
 * Retrofit interface for HTML pages, each returned as a raw body. It covers fetches by URL, index
 * pages, top_ pages and listing pages whose filters and page number are built into
 * underscore-separated file names.
 */
package com.welvenex.fvideo.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface VideoService
{
    /**
     * Both URL methods are declared alike. A relative URL is resolved against the base URL, and an
     * absolute one replaces it.
     */
    @GET
    Observable<ResponseBody> fetchByUrl(@Url String url);

    @GET
    Observable<ResponseBody> fetchByUrlRaw(@Url String url);

    @GET("index.html")
    Observable<ResponseBody> getIndex();

    @GET("{path}/index.html")
    Observable<ResponseBody> getPathIndex(@Path("path") String path);

    @GET("top_{path}.html")
    Observable<ResponseBody> getTopPage(@Path("path") String path);

    /**
     * Example: classify c, page 2, type t, year y, addtime n and address d give
     * c/index_2_t_y_n_d_1.html.
     */
    @GET("{classify}/index_{page}_{type}_{year}_{addtime}_{address}_1.html")
    Observable<ResponseBody> getClassifyPageByType(
            @Path("classify") String classify,
            @Path("page") int page,
            @Path("type") String type,
            @Path("year") String year,
            @Path("addtime") String addtime,
            @Path("address") String address);

    /**
     * Example: path p, type t and page 3 give p/index_3_____t__1.html. Note that page is the third
     * argument here.
     */
    @GET("{path}/index_{page}_____{type}__1.html")
    Observable<ResponseBody> getPathPageByType(@Path("path") String path, @Path("type") String type, @Path("page") int page);

    @GET("{classify}/index_{page}__{serial}_{year}__{addtime}_1.html")
    Observable<ResponseBody> getClassifyPageBySerial(
            @Path("classify") String classify,
            @Path("page") int page,
            @Path("serial") String serial,
            @Path("year") String year,
            @Path("addtime") String addtime);

    /**
     * Same template and arguments as getClassifyPageBySerial, e.g. c/index_2__s_y__n_1.html for
     * serial s.
     */
    @GET("{classify}/index_{page}__{serial}_{year}__{addtime}_1.html")
    Observable<ResponseBody> getSerialPage(
            @Path("classify") String classify,
            @Path("page") int page,
            @Path("serial") String serial,
            @Path("year") String year,
            @Path("addtime") String addtime);

    @GET("{classify}/index_{page}___{year}__{addtime}_{address}_1.html")
    Observable<ResponseBody> getYearPage(
            @Path("classify") String classify,
            @Path("page") int page,
            @Path("year") String year,
            @Path("addtime") String addtime,
            @Path("address") String address);
}
