/*
 * Shows a bottom-sheet dialog that extracts video info from a page URL and reports the result to
 * an AnalysisListener. bindView starts VideoSniffer on the URL and also loads that URL into a
 * WebView it creates. The dialog then waits for a VideoInfoEvent on the default EventBus, which it
 * subscribes to in onResume and leaves in dismiss or onDestroy. A non-null VideoInfo closes the
 * dialog and calls onSuccess. A null one swaps the loading view for the tips view and calls
 * onFailed while the dialog stays open.
 */
package com.welvenex.fvideo.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenex.fvideo.video.VideoSniffer;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.video.event.VideoInfoEvent;
import com.kkkkmao.kankan.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import lib.log.core.Logger;

public class AnalysisDialog extends BaseBottomDialog implements DialogInterface.OnKeyListener {

    private WebView webView;
    private VideoSniffer analyzer;
    private String videoUrl;
    private LinearLayout loadingLayout;
    private TextView tipsView;
    public AnalysisListener listener;

    /**
     * The URL travels in the arguments bundle, which bindView reads back, but the listener is set
     * straight on the field. setCancelable(false) stops the back key from cancelling on its own,
     * so onKey handles back itself.
     */
    public static AnalysisDialog newInstance(String url, AnalysisListener listener){
        AnalysisDialog analysisDialog = new AnalysisDialog();
        Bundle args = new Bundle();
        args.putString("videoUrl", url);
        analysisDialog.listener = listener;
        analysisDialog.setArguments(args);
        analysisDialog.setCancelable(false);
        return analysisDialog;
    }

    /**
     * Uses views found in bindView, so it must not run before bindView.
     */
    private void showTips(){
        loadingLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
    }

    public interface AnalysisListener{
        void onSuccess(VideoInfo videoInfo);
        void onFailed();
    }

    /**
     * Unregistering here stops any later VideoInfoEvent from reaching a dialog that has already
     * closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also reached when the host is destroyed without dismiss, so the bus registration from
        // onResume ends here too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // analyzer and webView are assigned in bindView, so this relies on bindView having run.
        analyzer.release();
        webView.destroy();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * where commit would throw.
     */
    public void show(FragmentManager manager){
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, "TAG");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_analysis;
    }

    /**
     * Back closes the dialog and consumes the key. Every other key returns false so normal
     * handling goes on.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so this handler can change views and
     * dismiss directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVideoItemDetectedEvent(VideoInfoEvent event) {
        Logger.log("TAG", "AddNewDownloadTaskEvent1:");
        VideoInfo videoInfo = event.getVideoInfo();
        if (videoInfo != null){
            Logger.log("TAG", "AddNewDownloadTaskEvent1:"+videoInfo.getUrl());
            dismiss();
            // The dialog is dismissed before onSuccess runs, so the listener sees it already
            // closed.
            listener.onSuccess(videoInfo);
        }else {
            showTips();
            listener.onFailed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * If no arguments are set, videoUrl stays null and that null is passed to both the sniffer and
     * the WebView.
     */
    @Override
    public void bindView(View v) {
        if (getArguments() != null){
            videoUrl = getArguments().getString("videoUrl");
        }
        getDialog().setOnKeyListener(this);
        analyzer = VideoSniffer.getInstance();
        analyzer.sniffVideoUrl(videoUrl);
        loadingLayout = v.findViewById(R.id.analysis_loading_ll);
        tipsView = v.findViewById(R.id.tips_tv);
        FrameLayout webLayout = v.findViewById(R.id.webview_xv);
        webView = new WebView(getContext());
        webLayout.addView(webView);
        // Lets page media start without a tap, so the page can begin playback while it is being
        // sniffed.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl(videoUrl);
    }
}
