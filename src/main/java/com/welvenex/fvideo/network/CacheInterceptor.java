/*
 * Forces cached responses while the device is offline and replaces the User-Agent with a fixed
 * mobile browser string. It also rewrites the Cache-Control header of each response handed back to
 * the caller.
 */
package com.welvenex.fvideo.network;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.util.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor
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
            .set("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_1_1 like Mac OS X) AppleWebKit/602.1.50 (KHTML, like Gecko) CriOS/56.0.2924.79 Mobile/14B100 Safari/602.1").build();

        Response response = chain.proceed(request.newBuilder().headers(headers).build());


        // 60*60*24*7 = 604800 seconds, so while offline, cached data up to seven days stale is
        // accepted.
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
}
