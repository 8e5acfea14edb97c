/*
 * Shows the details of one page. The link passed in the Intent is fetched through the shared
 * Retrofit API and parsed with Jsoup to get a title and a detail block, which is shown in a
 * WebView wrapped in a local stylesheet. A loading dialog covers the fetch and is closed either by
 * the WebView client when the page finishes or by the error consumer. The WebView never follows
 * links itself; links with a cloud-drive prefix or a magnet or thunder scheme are copied to the
 * clipboard instead. The map step writes the title field and the subscriber reads it, so the two
 * share that state.
 */
package com.welvenex.fvideo.module;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import lib.log.core.Logger;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.module.findmovie.network.RetrofitClient;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.LoadingDialog;
import com.welvenex.fvideo.util.ToastUtils;
import com.kkkkmao.kankan.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Response;

public class YPDetailActivity extends BaseActivity {
    WebView webView;
    TextView titleView;
    /**
     * Written by the map step of loadDetail and read by its subscriber on the main thread, so it
     * holds the parsed title only after the map has run.
     */
    String title;

    /**
     * CSS placed ahead of the fetched markup. Images are stretched to the view width and keep
     * their aspect ratio, and elements using the oktop2 or urge classes get fixed styling; oktop2
     * elements start hidden.
     */
    String headerStyle = "<style>\n" +
            "img {width:100%;height:auto;}" +
            "\t.oktop2 {\n" +
            "    width: 280px;\n" +
            "    padding: 10px;\n" +
            "    text-align: center;\n" +
            "    background-color: #5cb85c;\n" +
            "    color: #fff;\n" +
            "    position: fixed;\n" +
            "    top: 50px;\n" +
            "    left: 50%;\n" +
            "    z-index: 100001;\n" +
            "    margin-left: -150px;\n" +
            "    box-shadow: 1px 1px 5px #333;\n" +
            "    -webkit-box-shadow: 1px 1px 5px #333;\n" +
            "    display: none;\n" +
            "\t}\n" +
            "\t.urge {\n" +
            "\t\tcursor: pointer;\n" +
            "\t\twidth: 50px;\n" +
            "\t\ttext-align: center;\n" +
            "\t\tposition: absolute;\n" +
            "\t\tright:45px;\n" +
            "\t\tbottom:92px;\n" +
            "\t\tbackground-color: #3bb3e0;\n" +
            "\t\tpadding: 6px 12px;\n" +
            "\t\tfont-size: 14px;\n" +
            "\t\ttext-decoration: none;\n" +
            "\t\tcolor: #fff;\n" +
            "\t\tborder: solid 1px #186f8f;\n" +
            "\t\tbackground-image: linear-gradient(bottom, rgb(44,160,202) 0%, rgb(62,184,229) 100%);\n" +
            "\t\tbackground-image: -o-linear-gradient(bottom, rgb(44,160,202) 0%, rgb(62,184,229) 100%);\n" +
            "\t\tbackground-image: -moz-linear-gradient(bottom, rgb(44,160,202) 0%, rgb(62,184,229) 100%);\n" +
            "\t\tbackground-image: -webkit-linear-gradient(bottom, rgb(44,160,202) 0%, rgb(62,184,229) 100%);\n" +
            "\t\tbackground-image: -ms-linear-gradient(bottom, rgb(44,160,202) 0%, rgb(62,184,229) 100%);\n" +
            "\t\tbackground-image: -webkit-gradient( linear, left bottom, left top, color-stop(0, rgb(44,160,202)), color-stop(1, rgb(62,184,229)) );\n" +
            "\t\t-webkit-box-shadow: inset 0px 1px 0px #7fd2f1, 0px 1px 0px #fff;\n" +
            "\t\t-moz-box-shadow: inset 0px 1px 0px #7fd2f1, 0px 1px 0px #fff;\n" +
            "\t\tbox-shadow: inset 0px 1px 0px #7fd2f1, 0px 1px 0px #fff;\n" +
            "\t\t-webkit-border-radius: 5px;\n" +
            "\t\t-moz-border-radius: 5px;\n" +
            "\t\t-o-border-radius: 5px;\n" +
            "\t\tborder-radius: 5px;\n" +
            "\t\tline-height: 18px;\n" +
            "\t}\n" +
            "\n" +
            "</style>\n";

    /**
     * The link extra is the only input, and loadDetail reads it back under the same key, so both
     * keys must stay equal.
     */
    public static void start(Context context, String link) {
        Intent intent = new Intent(context, YPDetailActivity.class).putExtra("link", link);
        context.startActivity(intent);
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissLoading();
            }

            // Lollipop and newer call this overload. Returning true for every request keeps the
            // WebView on the loaded detail; each request is only logged, and a matching link is
            // copied with a toast that shows the copied text.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    Logger.log("request url" + request.getUrl().toString());
                    if (url.startsWith("https://pan.baidu.com/") || url.startsWith("magnet:?") || url.startsWith("thunder://")) {
                        ClipboardUtil.copyText(url, YPDetailActivity.this);
                        ToastUtils.showToast("已拷贝:" + url);
                    }
                }
                return true;
            }

            // Older platform levels call this overload, which runs the same prefix check as the
            // request-based one, so any change to the prefixes must be made in both.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    Logger.log("request url" + url);
                    if (url.startsWith("https://pan.baidu.com/") || url.startsWith("magnet:?") || url.startsWith("thunder://")) {
                        ClipboardUtil.copyText(url, YPDetailActivity.this);
                        ToastUtils.showToast("已拷贝:" + url);
                    }
                }
                return true;
        }
        });
    }

    private void loadDetail() {
        // This dialog is dismissed by onPageFinished in the WebView client, or when the load fails.
        LoadingDialog.showLoading(this);
        RetrofitClient.getInstance()
                .getApi()
                .fetchPage(getIntent().getStringExtra("link"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response<ResponseBody>, String>() {
                    @Override public String apply(Response<ResponseBody> response) throws Exception {
                        // A response without a body throws here, and the exception reaches the
                        // error consumer, which closes the dialog.
                        Element document = Jsoup.parse(response.body()
                                .string());
                        // html() joins the inner HTML of every match and is empty when nothing
                        // matches, in which case the title view shows nothing.
                        title = document.select("div.main.shadow > h1")
                                .html();
                        // Only the inner markup of the detail block is kept, and the rest of the
                        // fetched page is dropped.
                        String detailHtml = document.select("div.detail")
                                .html();
                        Logger.log("url:" + detailHtml);
                        return detailHtml;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override public void accept(String detailHtml) throws Exception {
                        // Html.fromHtml turns entities and inline tags in the title into styled
                        // text.
                        titleView.setText(Html.fromHtml(title));
                        // Wraps the block in a small document whose viewport meta fixes the scale
                        // to the device width, with headerStyle placed before the content.
                        String body = "<html><meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" /><header>" + headerStyle + "</header>" + detailHtml + "</body></html>";
                        // With a null base URL, relative links and images in the block have no
                        // host to resolve against.
                        webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        // onPageFinished never fires on this path, so the dialog is closed here.
                        LoadingDialog.dismissLoading();
                        RxErrorHandler.logError(throwable);
                        ToastUtils.showToast(R.string.loading_error);
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunpan_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.content_wv);
        titleView = findViewById(R.id.title_tv);
        // The toolbar title stays empty, and the parsed title goes into title_tv instead.
        initToolBar(toolbar, true, "");
        // It is fine to call this before setupWebView because the page is only loaded in the
        // subscriber, which runs on the main thread after onCreate returns.
        loadDetail();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next showLoading would otherwise reuse this screen's dialog after it is gone.
        LoadingDialog.dismissLoading();
    }
}
