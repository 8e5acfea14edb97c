package com.welvenex.fvideo.module.h5webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.kkkkmao.kankan.R;

/**
 * Shows the web page of the "url" extra (a video site, or douban's search) in a WebView. Links
 * open in the same view, the page title shows in the toolbar, and back steps back through the
 * pages before closing.
 */
public class VipH5Activity extends BaseActivity {
    private WebView webView;

    /**
     * Started from the application context, so it can be called from anywhere.
     */
    public static void start(String url) {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, VipH5Activity.class)
                .putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Douban's pages open the same way as the video sites.
     */
    public static void startDouban(String url, boolean isDouban) {
        start(url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_h5);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, true, "");
        webView = findViewById(R.id.content_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                toolbar.setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
