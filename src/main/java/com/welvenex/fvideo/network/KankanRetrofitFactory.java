/*
 * Builds one shared Retrofit for a fixed base URL. Its OkHttp client has a 50 MiB disk cache,
 * persistent cookies, no proxy and fixed timeouts, plus an interceptor that serves from cache
 * offline and sends the device's User-Agent. getRetrofit creates it on the first call and returns
 * the same object afterwards. getUserAgent escapes characters OkHttp would reject in a header
 * value.
 */
package com.welvenex.fvideo.network;

import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import lib.log.core.Logger;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class KankanRetrofitFactory
{
    private static volatile Retrofit retrofit;

    private static final Object lock = new Object();
    /**
     * Same logic as CacheInterceptor, except the User-Agent comes from getUserAgent and is looked
     * up again for each request.
     */
    private static final Interceptor cacheInterceptor = new Interceptor()
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();

            //无网络时重设请求的缓存策略
            if (!NetworkUtils.isNetworkConnected(InitApp.appContext))
            {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }

            Headers headers = request.headers().newBuilder()
                .set("User-Agent", getUserAgent()).build();

            Response response = chain.proceed(request.newBuilder().headers(headers).build());

            // 60*60*24*7 = 604800 seconds, so offline responses may be up to seven days stale.
            int offlineCacheTime = 60 * 60 * 24 * 7;//离线时的缓存的过期时间

            if (NetworkUtils.isNetworkConnected(InitApp.appContext))
            {
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
            } else
            {
                //无网络时
                return response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + offlineCacheTime)
                    .removeHeader("Pragma").build();
            }
        }
    };

    @NonNull
    public static Retrofit getRetrofit()
    {
        // Every call takes the lock, not only the first, so creation happens once even with
        // concurrent callers, at the cost of locking on each call.
        synchronized (lock)
        {
            if (retrofit == null)
            {
                // 1024*1024*50 = 52,428,800 bytes, stored in the app cache directory under
                // HttpCache.
                Cache cache = new Cache(new File(InitApp.appContext.getCacheDir(), "HttpCache"),
                    1024 * 1024 * 50);

                // SetCookieCache keeps cookies in memory while SharedPrefsCookiePersistor writes
                // them to SharedPreferences, so cookies survive app restarts.
                CookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(InitApp.appContext));
                Logger.log("cookies:" + cookieJar.toString());

                OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                    .cache(cache)
                    .cookieJar(cookieJar)
                    .proxy(Proxy.NO_PROXY) // 禁用代理
                    .addInterceptor(cacheInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);

                // If building the TLS factory throws, the exception is only printed and the
                // builder keeps OkHttp's default socket factory.
                useDefaultCertificateChecks(okhttpBuilder);

                // Lenient parsing lets Gson accept malformed JSON that strict mode would reject.
                Gson gson = new GsonBuilder().setLenient().create();

                retrofit = new Retrofit.Builder()
                    .baseUrl("https://m.kankanwu.com")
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

    /**
     * Uses the WebView default User-Agent on API 17 and later. It falls back to the http.agent
     * system property if that call throws or the device is older.
     */
    private static String getUserAgent()
    {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try
            {
                userAgent = WebSettings.getDefaultUserAgent(InitApp.appContext);
            } catch (Exception e)
            {
                userAgent = System.getProperty("http.agent");
            }

        } else
        {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++)
        {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f')
            {
                sb.append(String.format("\\u%04x", (int) c));
            } else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // The platform's default certificate checks; OkHttp's own host name check stays.
    private static void useDefaultCertificateChecks(OkHttpClient.Builder builder)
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
