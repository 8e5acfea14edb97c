/*
 * Lazily creates one VideoService from RetrofitFactory, using whatever InitApp.baseUrl holds at
 * the first call. HostInterceptor still rewrites the host of each request.
 */
package com.welvenex.fvideo.network;

import com.welvenex.fvideo.InitApp;

public class VideoServiceHolder{
    private static volatile VideoService instance;
    public static VideoService getInstance() {
        if (instance == null) {
            synchronized (VideoServiceHolder.class) {
                if (instance == null) {
                    instance = RetrofitFactory.create(InitApp.baseUrl).create(VideoService.class);
                }

            }
        }
        return instance;
    }
}
