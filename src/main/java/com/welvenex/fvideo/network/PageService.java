/*
 * Retrofit interface returning raw page bodies. The path variant inserts its argument without
 * encoding, so slashes form path segments, and the URL variant accepts any URL.
 */
package com.welvenex.fvideo.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface PageService
{
    @GET("{path}")
    Observable<ResponseBody> getPageByPath(@Path(value = "path", encoded = true) String path);

    @GET
    Observable<ResponseBody> getPageByUrl(@Url String url);
}
