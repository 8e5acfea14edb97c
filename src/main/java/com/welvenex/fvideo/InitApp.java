package com.welvenex.fvideo;

import android.app.Application;
import android.content.Context;

import com.welvenex.fvideo.network.RetrofitCoreClient;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.ToastUtils;
import com.welvenex.fvideo.video.VideoDownloader;
import com.welvenex.fvideo.video.entity.VideoConfig;
import com.welvenex.fvideo.video.event.ToastMessageEvent;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The application: holds the app-wide context, the current line's host and the video store,
 * starts the downloader and shows the toast messages posted on the bus.
 */
public class InitApp extends Application {
    public static final String LINE1_HOST = "http://m.kkkkwo.com/";
    public static final String LINE2_HOST = "http://m.benbenji.com/";

    public static Context appContext;
    public static InitApp instance;
    /** The current line's host; HostInterceptor rewrites it on every request. */
    public static String baseUrl;
    public static VideoConfig videoStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        ConfigPrefs.init(this);
        baseUrl = ConfigPrefs.getHostInt() == 1 ? LINE2_HOST : LINE1_HOST;
        videoStore = new VideoConfig(getFilesDir());
        RetrofitCoreClient.init(new OkHttpClient(), "http://m.icantv.cn/");
        EventBus.getDefault().register(this);
        VideoDownloader.getInstance();
    }

    /**
     * Messages for the user, posted from any thread (e.g. the downloader's).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastMessage(ToastMessageEvent event) {
        ToastUtils.showToast(event.getMessage());
    }
}
