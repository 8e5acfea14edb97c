/*
 * Singleton created by the first getInstance call from the given OkHttp client and base URL. Later
 * calls return the same object and ignore their arguments.
 */
package com.welvenex.fvideo.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton {
    private static RetrofitSingleton instance;
    Gson gson;

    public static RetrofitSingleton getInstance(OkHttpClient okHttpClient, String url) {
        if (instance==null) {
            synchronized (RetrofitSingleton.class) {
                if (instance==null) {
                    instance = new RetrofitSingleton(okHttpClient,url);
                }
            }
        }
        return instance;
    }

    /**
     * A null client is replaced by a default OkHttpClient. Then a Retrofit with lenient Gson and
     * an RxJava2 adapter is built for the given URL.
     */
    private RetrofitSingleton(OkHttpClient okHttpClient, String url) {
        gson = new GsonBuilder().setLenient().create();
        if (null == okHttpClient){
            okHttpClient = new OkHttpClient();
        }
        new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
