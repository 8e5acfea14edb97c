/*
 * Lazily builds one Retrofit service shared by every caller, using a plain OkHttpClient, Gson
 * conversion and RxJava 2 Observables. Each Api call carries its full address, either passed in
 * through @Url or written into the annotation. The base URL is therefore only the default that
 * Retrofit requires.
 */
package com.welvenex.fvideo.module.findmovie.network;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Client for full page URLs (film pages, the cloud-drive search site); unlike RetrofitFactory it
 * keeps each URL's own host.
 */
public class RetrofitClient {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built client.
     */
    private static volatile RetrofitClient instance;
    private final Api api;

    public interface Api {
        /**
         * getPage and getHtml send the same plain GET and return the raw body, leaving parsing to
         * the caller.
         */
        @GET
        Observable<ResponseBody> getPage(@Url String url);

        @GET
        Observable<ResponseBody> getHtml(@Url String url);

        /**
         * Wraps the body in Response so the caller can also read the status code and headers.
         */
        @GET
        Observable<Response<ResponseBody>> fetchPage(@Url String url);

        /** Awarded titles up to the date (yyyy-MM-dd), newest first. */
        @GET("http://m.moviesite.example/api/awards")
        Observable<AwardsMovieBean> getAwardsList(@Query("date") String date);
    }

    private RetrofitClient() {
        api = new Retrofit.Builder()
                .baseUrl(InitApp.LINE1_HOST)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public static RetrofitClient getInstance() {
        // The first check avoids locking once the client is built. The second check, inside the
        // lock, stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
