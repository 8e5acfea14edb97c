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

        Request.Builder requestBuilder = request.newBuilder();

        HttpUrl oldUrl = request.url();

        //获取新的BaseUrl
        HttpUrl baseUrl;
        int hostType = ConfigPrefs.getHostInt();
        switch (hostType)
        {
            case 0:
                baseUrl = HttpUrl.parse("http://m.kkkkwo.com/");
                InitApp.baseUrl = "http://m.kkkkwo.com/";
                break;
            case 1:
                baseUrl = HttpUrl.parse("http://m.benbenji.com/");
                InitApp.baseUrl = "http://m.benbenji.com/";
                break;
            default:
                baseUrl = oldUrl;
                break;
        }


        //重建新的HttpUrl，需要重新设置的URL部分
        HttpUrl.Builder newHttpUrlBuilder = oldUrl.newBuilder();
        newHttpUrlBuilder.scheme(baseUrl.scheme());
        newHttpUrlBuilder.host(baseUrl.host());
        newHttpUrlBuilder.port(baseUrl.port());

        HttpUrl newFullUrl = newHttpUrlBuilder.build();

        Logger.log("host:"+InitApp.baseUrl);
        return chain.proceed(requestBuilder.url(newFullUrl).build());
    }
}
