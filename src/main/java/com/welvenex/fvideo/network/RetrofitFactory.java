/*
 * Builds one shared Retrofit whose OkHttp client has a 50 MiB disk cache, persistent cookies, no
 * proxy and fixed timeouts. It also adds the offline-cache interceptor and the host-switching
 * interceptor. create makes it on the first call and returns the same object afterwards, and TLS
 * uses the platform's default setup.
 */
package com.welvenex.fvideo.network;

import android.support.annotation.NonNull;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.welvenex.fvideo.InitApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import lib.log.core.Logger;

import java.io.File;
import java.net.Proxy;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory
{
    /**
     * Only the base URL from the first create call is used. Later calls return this object
     * whatever URL they pass.
     */
    private static volatile Retrofit retrofit;

    private static final Object lock = new Object();

    @NonNull
    public static Retrofit create(String baseUrl)
    {
        synchronized (lock)
        {
            if (retrofit == null)
            {
                // 52,428,800 bytes, stored in the app cache directory under HttpCache.
                Cache cache = new Cache(new File(InitApp.appContext.getCacheDir(), "HttpCache"),
                    1024 * 1024 * 50);

                CookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(InitApp.appContext));
                Logger.log("cookies:" + cookieJar.toString());

                // Application interceptors run in the order they are added. CacheInterceptor sees
                // the request first, then HostInterceptor rewrites its host, so the base URL
                // mainly supplies the path that the host switch keeps. Timeouts are 10 s to
                // connect and 15 s per read or write.
                OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                    .cache(cache)
                    .cookieJar(cookieJar)
                    .proxy(Proxy.NO_PROXY) // 禁用代理
                    .addInterceptor(new CacheInterceptor())
                    .addInterceptor(new HostInterceptor())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);

                // On failure the exception is printed and the builder keeps OkHttp's default
                // socket factory.
                useDefaultCertificateChecks(okhttpBuilder);

                // Lenient parsing lets Gson accept malformed JSON that strict mode would reject.
                Gson gson = new GsonBuilder().setLenient().create();

                retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okhttpBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            }

            return retrofit;
        }
    }

    public static SSLSocketFactory createDefaultSocketFactory() throws Exception
    {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, null, new SecureRandom());

        // Create an ssl socket factory with the platform's default trust managers
        return sc.getSocketFactory();
    }

    // The platform's default certificate checks; OkHttp's own host name check stays.
    public static void useDefaultCertificateChecks(OkHttpClient.Builder builder)
    {
        try
        {
            builder.sslSocketFactory(createDefaultSocketFactory());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
