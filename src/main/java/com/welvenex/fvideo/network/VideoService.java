package com.welvenex.fvideo.network;

import io.reactivex.k;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface VideoService
{
    @GET
    k<ResponseBody> fetchByUrl(@Url String url);

    @GET
    k<ResponseBody> fetchByUrlRaw(@Url String url);

    @GET("index.html")
    k<ResponseBody> getIndex();

    @GET("{path}/index.html")
    k<ResponseBody> getPathIndex(@Path("path") String path);

    @GET("top_{path}.html")
    k<ResponseBody> getTopPage(@Path("path") String path);

    @GET("{classify}/index_{page}_{type}_{year}_{addtime}_{address}_1.html")
    k<ResponseBody> getClassifyPageByType(
            @Path("classify") String type,
            @Path("page") int page,
            @Path("type") String category,
            @Path("year") String year,
            @Path("addtime") String addtime,
            @Path("address") String address);

    @GET("{path}/index_{page}_____{type}__1.html")
    k<ResponseBody> getPathPageByType(@Path("path") String path, @Path("type") String type, @Path("page") int page);

    @GET("{classify}/index_{page}__{serial}_{year}__{addtime}_1.html")
    k<ResponseBody> getClassifyPageBySerial(
            @Path("classify") String type,
            @Path("page") int page,
            @Path("serial") String serial,
            @Path("year") String year,
            @Path("addtime") String addtime);

    @GET("{classify}/index_{page}__{serial}_{year}__{addtime}_1.html")
    k<ResponseBody> getSerialPage(
            @Path("classify") String type,
            @Path("page") int page,
            @Path("serial") String serial,
            @Path("year") String year,
            @Path("addtime") String addtime);

    @GET("{classify}/index_{page}___{year}__{addtime}_{address}_1.html")
    k<ResponseBody> getYearPage(
            @Path("classify") String type,
            @Path("page") int page,
            @Path("year") String year,
            @Path("addtime") String addtime,
            @Path("address") String address);
}
