/*
 * Singleton that turns a video page URL into a VideoInfoEvent. sniffVideoUrl is the entry point:
 * one host is loaded straight into a WebView, and any other page is fetched over HTTP and parsed
 * for its player iframe, which is then either scraped with a regex (loadPlayerPage) or loaded in a
 * WebView with headers. Every WebView load goes through initWebView, which releases the previous
 * WebView and timer, then through scheduleTimeout. The WebView client feeds media URLs into
 * taskQueue, which is shared with SniffTaskRunner along with videoInfos. The fields currentUrl,
 * webView and timeoutSubscription are shared by all load paths.
 */
package com.welvenex.fvideo.video;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.network.KankanRetrofitFactory;
import com.welvenex.fvideo.network.VideoService;
import com.welvenex.fvideo.util.RegexUtils;
import com.welvenex.fvideo.video.entity.FileRef;
import com.welvenex.fvideo.video.entity.VideoConfig;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.video.event.VideoInfoEvent;
import com.welvenex.fvideo.video.event.WebProgressEvent;
import com.welvenex.fvideo.video.util.FileNameUtils;
import com.welvenex.fvideo.video.util.MediaTypeUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import lib.log.core.Logger;

/**
 * Loads video pages in an off-screen WebView and queues every requested URL with a media extension
 * for SniffTaskRunner. Results go out as VideoInfoEvent, and a null VideoInfo means nothing was
 * found: no player iframe, no video URL in the player page, a failed fetch, or 15 seconds passed.
 */
public class VideoSniffer {

    /**
     * Recreated for every page load by initWebView and destroyed by release.
     */
    private WebView webView;

    /**
     * Given the shared queue and map and started once, from initSniffer, for the life of the
     * singleton.
     */
    private SniffTaskRunner sniffTask;
    /**
     * Wrapped so access through it is synchronized; it goes to SniffTaskRunner and is not read
     * elsewhere in this class.
     */
    private SortedMap<String, VideoInfo> videoInfos;

    /**
     * Filled from shouldInterceptRequest, which WebView calls off the main thread, so a
     * thread-safe blocking queue links the client to the runner.
     */
    private LinkedBlockingQueue<FileRef> taskQueue;

    /**
     * Each queued FileRef records this page URL, and loadPage compares against it to tell a retry
     * from a first load.
     */
    private String currentUrl = "https://m.kankanwu.com/Animation/xinzuqiuxiaojiangduichangxiaoyi/player-0-0.html";
    /**
     * Iframe sources starting with this prefix are scraped over HTTP by loadPlayerPage instead of
     * being loaded in the WebView.
     */
    private String playerUrlPrefix = "https://1717.jiexilaikan.com/m3u8/index.php?url=";
    /**
     * Copied into each FileRef; nothing in this class changes it.
     */
    private String taskTag = "111";
    /**
     * Handle of the pending 15-second timer; scheduleTimeout and release dispose it so an old
     * timer cannot fire during a newer load.
     */
    private Disposable timeoutSubscription;

    /**
     * Rebuilt by configureSettings for each new WebView.
     */
    private static String userAgent;
    private static VideoSniffer instance;

    /**
     * Lazy creation has no locking, so the single instance relies on callers using one thread.
     */
    public static VideoSniffer getInstance() {
        if (instance == null) {
            instance = new VideoSniffer();
        }
        return instance;
    }

    /**
     * The queue and map are built before initSniffer because it passes them to the runner;
     * reversing the order would hand it nulls.
     */
    private VideoSniffer() {
        Logger.log("webview:start" + System.currentTimeMillis());
        videoInfos = Collections.synchronizedSortedMap(new TreeMap<String, VideoInfo>());
        taskQueue = new LinkedBlockingQueue<>();
        initSniffer();
    }

    private void initSniffer() {
        // The download directory and file-name suffix come from the app-wide VideoConfig, so
        // InitApp must have set it before the first getInstance.
        VideoConfig videoStore = InitApp.videoStore;

        sniffTask = new SniffTaskRunner(taskQueue, videoInfos, videoStore.downloadDir, videoStore.fileNameSuffix);
        sniffTask.start();

    }

    /**
     * Builds the WebView from the application context, so no Activity is held, and attaches the
     * sniffing client.
     */
    private void initWebView() {
        // The previous page's WebView and timer are released first, so only one page loads at a
        // time.
        release();
        webView = new WebView(InitApp.appContext);

        configureSettings(webView);

        webView.setWebViewClient(new SnifferWebViewClient());

    }

    /**
     * Only shouldInterceptRequest does work; the other callbacks log or pass through.
     */
    class SnifferWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Logger.log("onLoadResource :" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log("shouldOverrideUrlLoading: finished");
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Cancels on any SSL error, so a page with a bad certificate does not load and the timeout
         * later reports no video.
         */
        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            handler.cancel();
        }

        /**
         * Runs for every request the page makes, scripts and media included. MimeTypeMap takes the
         * extension from the URL path and drops any query, so a media URL whose path has no
         * extension is not queued; which extensions count is decided by MediaTypeUtils.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.log("shouldOverrideUrlLoading :" + url);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            Logger.log("extension :" + extension + "url:" + url);

            if (MediaTypeUtils.isMediaExtension(extension)) {
                // Pairs the media URL with the page currently loading and the fixed tag.
                taskQueue.add(new FileRef(url, currentUrl, taskTag));

                Logger.log("shouldOverrideUrlLoading detectTaskUrlList.add(url):" + url);
            }

            Logger.log("shouldOverrideUrlLoading url=" + url);
            // The default result (null) lets WebView fetch the resource itself; nothing is blocked
            // or replaced.
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Delivered on the main thread; it only logs the progress next to currentUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewProgressUpdateEvent(WebProgressEvent webProgressEvent) {
        Logger.log("MainUrl:" + currentUrl + " progress:" + webProgressEvent.getProgress());
    }

    /**
     * Each call loads the URL in a new WebView, the same URL as last time too (a retry); either way
     * the 15-second timeout restarts.
     */
    public void loadPage(String url) {
        initWebView();
        // Example: loadPage(A) twice takes the first branch the second time and leaves currentUrl
        // as A; a later loadPage(B) sets it to B before loading.
        if (url.equals(currentUrl)) {
            //重试
            webView.loadUrl(url);
            scheduleTimeout();
        } else {
            currentUrl = url;
            //首次加载
            webView.loadUrl(url);
            scheduleTimeout();
        }
    }

    /**
     * Sets currentUrl without the retry check; WebView sends the given headers with this main
     * request only, not with the page's subresources.
     */
    public void loadPageWithHeaders(String url, Map<String, String> header) {
        initWebView();
        currentUrl = url;
        webView.loadUrl(url, header);
        scheduleTimeout();
    }

    public void sniffVideoUrl(String videoUrl) {
        Logger.log("videoUrl======================>" + videoUrl);
        if (videoUrl.startsWith("http://m.icantv.cn/")) {
            loadPage(videoUrl);
        } else {
            // observeOn comes before map, so the HTML read and parse, and the loadPlayerPage call,
            // run on the main thread.
            KankanRetrofitFactory.getRetrofit().create(VideoService.class)
                    .fetchByUrl(videoUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<ResponseBody, String>() {
                        @Override
                        public String apply(ResponseBody responseBody) throws Exception {
                            String videoHtml = responseBody.string();
                            Element document = Jsoup.parse(videoHtml);
                            Logger.log("videoHtml:" + document.select("div.playerbox > iframe").attr("src"));
                            // Takes src of the first iframe that is a direct child of
                            // div.playerbox; Jsoup returns an empty string when none matches,
                            // which fails the chain below.
                            String playerIframe = document.select("div.playerbox > iframe").attr("src");
                            if (playerIframe.isEmpty()) {
                                throw new IllegalStateException("no player iframe in " + videoUrl);
                            }
                            // loadPlayerPage posts its own result, and the empty string tells the
                            // consumer there is nothing more to do.
                            if (playerIframe.startsWith(playerUrlPrefix)) {
                                loadPlayerPage(playerIframe);
                                return "";
                            }
                            return playerIframe;
                        }
                    }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String playerPage) throws Exception {
                    // Empty means loadPlayerPage has taken over this request.
                    if (TextUtils.isEmpty(playerPage)) {
                        return;
                    }
                    Logger.log("detail:" + playerPage);
                    Logger.log("system2:" + System.currentTimeMillis());
                    // For this wrapper the prefix is removed and the rest loaded directly: prefix
                    // followed by X loads X, through the retry-aware loadPage.
                    if (playerPage.contains("https://img.ixinfan.com/m3u8/m3u8.php?url=")) {
                        loadPage(playerPage.replace("https://img.ixinfan.com/m3u8/m3u8.php?url=", ""));
                    } else {
                        // Any other iframe page is loaded with the video page sent as Referer.
                        ArrayMap<String, String> headers = new ArrayMap<>(1);
                        headers.put("Referer", videoUrl);
                        Logger.log("referer:" + videoUrl);
                        Logger.log("detail:" + playerPage);
                        loadPageWithHeaders(playerPage, headers);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // A failed fetch or a missing iframe ends here and is reported as not found;
                    // no timeout is scheduled on this path.
                    RxErrorHandler.logError(throwable);
                    EventBus.getDefault().post(new VideoInfoEvent(null));
                }
            });
        }
    }

    /**
     * Takes the first VIDEO_URL_PATTERN match in the player page as the video URL and posts it.
     * With no match, group() throws, and the error consumer logs the message and posts failure.
     */
    private void loadPlayerPage(String url) {
        // This route uses no WebView and no timer, so its only outcomes are the two EventBus posts
        // below.
        KankanRetrofitFactory.getRetrofit().create(VideoService.class)
                .fetchByUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        String playerHtml = responseBody.string();
                        Logger.log("document:" + playerHtml);
                        Matcher matcher = RegexUtils.VIDEO_URL_PATTERN.matcher(playerHtml);
                        // Only the first match counts; any later URLs in the page are ignored.
                        matcher.find();
                        Logger.log("document:" + matcher.group());
                        return matcher.group();
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String mediaUrl) throws Exception {
                // Only the URL and file name are set on this VideoInfo.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setUrl(mediaUrl);
                // The value from FileNameUtils.newFileName() is stored as the file name.
                videoInfo.setFileName(FileNameUtils.newFileName());
                EventBus.getDefault().post(new VideoInfoEvent(videoInfo));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("ex::::" + throwable.getMessage());
                EventBus.getDefault().post(new VideoInfoEvent(null));
            }
        });
    }

    /**
     * The running timer is disposed first, so each load gets a full 15 seconds rather than what
     * was left of the previous one.
     */
    private void scheduleTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
        }
        Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so a later scheduleTimeout or release can cancel this timer.
                        timeoutSubscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Observable.timer emits a single 0L and then completes; the work happens
                        // in onComplete.
                        Log.d("Timer", "Timer:" + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs 15 seconds after the latest load unless disposed first: it destroys
                        // the WebView and posts a null result, whether or not media URLs were
                        // queued in the meantime.
                        Logger.log("时间....onComplete");
                        release();
                        EventBus.getDefault().post(new VideoInfoEvent(null));
                        //如果十五秒仍然没有数据,通知上层视频资源未找到
                    }
                });
    }

    /**
     * Called before every new WebView and by the timeout; a timer that is already disposed is left
     * alone.
     */
    public void release() {
        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            timeoutSubscription.dispose();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Applies the settings and returns them; the one caller in this class ignores the return
     * value.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings configureSettings(WebView webView) {
        final WebSettings webSettings = webView.getSettings();
        // The escaped user agent is kept in the static field and set on this WebView below.
        userAgent = buildUserAgent();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false); // 设置支持缩放变焦

        webSettings.setSavePassword(false); // 关闭密码保存提醒功能

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layer from KitKat on, software layer below it; exactly one of the two
            // branches applies.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 支持HTTPS和HTTP模式
            // Loads HTTP and HTTPS content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setTextZoom(100);   // it's default too
        webSettings.setUserAgentString(userAgent);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);

        // 设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 不支持多窗口操作
        webSettings.setSupportMultipleWindows(false);
        // 禁止加载网络图片
        webSettings.setBlockNetworkImage(true);

        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false); //禁止webView中通过文件url访问其它的文件url
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  // 支持通过JS打开新窗口
        webSettings.setLoadWithOverviewMode(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(false); // 关闭webview中html的viewport属性，有些html的viewport会让内容显示很小

        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSettings.setDefaultFontSize(16);  // 设置字体大小 可以根据自己需求设置（不包括字体标签页的大小）
        webSettings.setMinimumFontSize(12);// 设置 WebView 支持的最小字体大小，默认为 8
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        Log.i("webSettings", webView.toString());
        return webSettings;
    }

    /**
     * Uses WebView's default user agent, falling back to the http.agent system property below API
     * 17 or when that call throws.
     */
    private static String buildUserAgent() {
        String userAgent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(InitApp.appContext);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
