package com.welvenex.fvideo.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.video.VideoSniffer;
import com.welvenex.fvideo.video.entity.VideoInfo;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Tapping an episode: AnalysisDialog runs VideoSniffer and reports onSuccess or onFailed. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisDialogTest {
    private final MockWebServer server = new MockWebServer();
    private AnalysisDialog dialog;
    private VideoInfo found;
    private boolean failed;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/vod/1/player-0-0.html")) {
                    return new MockResponse().setBody("<div class=\"playerbox\"><iframe src=\""
                            + server.url("/embed/1.html") + "\"></iframe></div>");
                }
                if (path.equals("/vod/2/player-0-0.html")) {
                    return new MockResponse().setBody("<div class=\"playerbox\"><p>下架</p></div>");
                }
                if (path.equals("/media/1.mp4")) {
                    return new MockResponse().setHeader("Content-Type", "video/mp4").setBody("mp4");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        if (EventBus.getDefault().isRegistered(dialog)) {
            dialog.dismiss();
        }
        server.shutdown();
    }

    private void analyse(String url) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = AnalysisDialog.newInstance(url, new AnalysisDialog.AnalysisListener() {
            @Override
            public void onSuccess(VideoInfo videoInfo) {
                found = videoInfo;
            }

            @Override
            public void onFailed() {
                failed = true;
            }
        });
        dialog.show(activity.getSupportFragmentManager());
        idle();
    }

    private void awaitOutcome() throws InterruptedException {
        for (int i = 0; i < 500 && found == null && !failed; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaRequestOfThePlayerFrameInTheWebViewResolves() throws Exception {
        String page = server.url("/vod/1/player-0-0.html").toString();
        String frame = server.url("/embed/1.html").toString();
        analyse(page);
        Field field = VideoSniffer.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = null;
        for (int i = 0; i < 500 && (webView == null || !frame.equals(shadowOf(webView).getLastLoadedUrl())); i++) {
            Thread.sleep(20);
            idle();
            webView = (WebView) field.get(VideoSniffer.getInstance());
        }
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(frame, shadow.getLastLoadedUrl());
        assertEquals(page, shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // The WebView's part: the frame asks for a script, then for the video.
        shadow.getWebViewClient().shouldInterceptRequest(webView, server.url("/static/player.js").toString());
        shadow.getWebViewClient().shouldInterceptRequest(webView, server.url("/media/1.mp4?t=9").toString());
        awaitOutcome();

        assertEquals(server.url("/media/1.mp4?t=9").toString(), found.getUrl());
        assertEquals(frame, found.getSourcePageUrl());
        assertEquals("/vod/1/player-0-0.html", server.takeRequest().getPath());
        RecordedRequest media = server.takeRequest();
        assertEquals("/media/1.mp4?t=9", media.getPath());
        assertEquals(frame, media.getHeader("Referer"));
    }

    @Test
    public void pageWithoutPlayerFrameFails() throws Exception {
        analyse(server.url("/vod/2/player-0-0.html").toString());
        awaitOutcome();

        assertTrue(failed);
        assertNull(found);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.tips_tv).getVisibility());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.analysis_loading_ll).getVisibility());
    }
}
