/*
 * Sends every request to the server line selected in ConfigPrefs, keeping the path and query and
 * replacing only the scheme, host and port. It also records the chosen line in InitApp.baseUrl.
 */
package com.welvenex.fvideo.network;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.util.ConfigPrefs;
import lib.log.core.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();

        HttpUrl oldUrl = request.url();

        //获取新的BaseUrl
        HttpUrl baseUrl;
        // 0 and 1 each pick a line. Any other value leaves the URL unchanged and leaves
        // InitApp.baseUrl at its previous value, which is what gets logged below.
        switch (ConfigPrefs.getHostInt())
        {
            case 0:
                baseUrl = HttpUrl.parse(InitApp.LINE1_HOST);
                InitApp.baseUrl = InitApp.LINE1_HOST;
                break;
            case 1:
                baseUrl = HttpUrl.parse(InitApp.LINE2_HOST);
                InitApp.baseUrl = InitApp.LINE2_HOST;
                break;
            default:
                baseUrl = oldUrl;
                break;
        }


        //重建新的HttpUrl，需要重新设置的URL部分
        HttpUrl newFullUrl = oldUrl.newBuilder()
            .scheme(baseUrl.scheme())
            .host(baseUrl.host())
            .port(baseUrl.port())
            .build();

        Logger.log("host:"+InitApp.baseUrl);
        return chain.proceed(request.newBuilder().url(newFullUrl).build());
    }
}
