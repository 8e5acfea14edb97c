/*
 * Holds one Retrofit built from a caller-supplied OkHttp client and base URL, with lenient Gson
 * and an RxJava2 call adapter. init must run before getInstance, which throws until then. create
 * builds service implementations from the shared Retrofit.
 */
package com.welvenex.fvideo.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCoreClient {
    private static String baseUrl;

    private static RetrofitCoreClient instance;
    private static Retrofit retrofit;
    Gson gson;

    public static RetrofitCoreClient init(OkHttpClient okHttpClient, String url) {
        // Recorded on every init call, but the Retrofit is built only on the first. A later URL
        // therefore changes this field without changing where requests go.
        baseUrl = url;
        if (instance==null) {
            synchronized (RetrofitCoreClient.class) {
                if (instance==null) {
                    instance = new RetrofitCoreClient(okHttpClient,url);
                }
            }
        }
        return instance;
    }

    public static RetrofitCoreClient getInstance() {
        if (baseUrl ==null){
            throw new RuntimeException("Please initialize Your \"BaseUrl\" in Application before use");
        }

        if (null== instance){
            throw new RuntimeException("Please initialize Your \"RetrofitCoreClient\" in Application before use");
        }
        return instance;
    }

    private RetrofitCoreClient(OkHttpClient okHttpClient, String url) {
        gson = new GsonBuilder().setLenient().create();
        // A null client is replaced by a default OkHttpClient with no cache, cookies or
        // interceptors.
        if (null == okHttpClient){
            okHttpClient = new OkHttpClient();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }
}
