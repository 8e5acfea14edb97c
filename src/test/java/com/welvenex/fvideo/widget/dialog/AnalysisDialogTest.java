/*
 * Drives AnalysisDialog inside a Robolectric FragmentActivity: analyse builds a fresh host and
 * shows the dialog with a listener that records the outcome in found or failed, and awaitOutcome
 * polls the main looper until one of them is set. For episodes resolved in a WebView,
 * analyseInWebView reads VideoSniffer's private webView field by reflection and waits for a new
 * WebView loading the expected frame. The test then plays the WebView's part by calling its
 * client's shouldInterceptRequest. A test that resolves more than once must reset found itself.
 */
package com.welvenex.fvideo.widget.dialog;

import static com.welvenex.fvideo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.video.VideoSniffer;
import com.welvenex.fvideo.video.entity.VideoInfo;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import standin.site.StandInSite;

/**
 * Tapping an episode: AnalysisDialog runs VideoSniffer against the stand-in site and reports
 * onSuccess or onFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisDialogTest {
    private static final String FILM = "http://m.kkkkwo.com/movie/t01/";
    private AnalysisDialog dialog;
    private ActivityController<FragmentActivity> host;
    /**
     * Stays null until onSuccess, which is how awaitOutcome and the asserts tell success from
     * still waiting.
     */
    private VideoInfo found;
    private boolean failed;

    @Before
    public void startSite() throws Exception {
        StandInSite.start();
    }

    @After
    public void closeDialog() {
        // Dismisses only while the dialog is still on EventBus, so a test whose host was already
        // destroyed skips it.
        if (EventBus.getDefault().isRegistered(dialog)) {
            dialog.dismiss();
        }
    }

    private void analyse(String url) {
        // setup runs the activity through create, start and resume, so its fragment manager can
        // show the dialog at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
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
        // Polls at most 500 times 20 ms, about ten seconds, and stops as soon as either callback
        // has fired; idle between sleeps lets callbacks posted to the main thread run. On timeout
        // it returns quietly, so a hung analysis shows up as a null found or a false failed in the
        // asserts.
        for (int i = 0; i < 500 && found == null && !failed; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void episodeResolvesThroughThe1717PlayerPage() throws Exception {
        analyse(FILM + "player-0-1.html");
        awaitOutcome();

        assertEquals("https://1717.jiexilaikan.com/m3u8/t01-0-1/index.m3u8", found.getUrl());
    }

    /** Opens the dialog on a line-备用1 episode page; returns the new WebView loading its frame. */
    private WebView analyseInWebView(String page, String frame) throws Exception {
        // before holds the WebView left by any earlier analysis, so the loop waits for its
        // replacement instead of accepting it.
        Field field = VideoSniffer.class.getDeclaredField("webView");
        field.setAccessible(true);
        Object before = field.get(VideoSniffer.getInstance());
        analyse(page);
        WebView webView = null;
        // Waits while there is no WebView, while it is still the old one, or while it has not
        // loaded the frame; the assert after the loop then reports the URL it did reach.
        for (int i = 0; i < 500 && (webView == null || webView == before || !frame.equals(shadowOf(webView).getLastLoadedUrl())); i++) {
            Thread.sleep(20);
            idle();
            webView = (WebView) field.get(VideoSniffer.getInstance());
        }
        assertEquals(frame, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void mediaRequestOfThePlayerFrameInTheWebViewResolves() throws Exception {
        String frame = "http://m.kkkkwo.com/embed/t01-1-1.html";
        WebView webView = analyseInWebView(FILM + "player-1-1.html", frame);
        ShadowWebView shadow = shadowOf(webView);
        // The frame is loaded with the episode page as its Referer header.
        assertEquals(FILM + "player-1-1.html", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // The WebView's part: the frame asks for its script and cover, then for the video.
        shadow.getWebViewClient().shouldInterceptRequest(webView, "http://m.kkkkwo.com/static/player.js");
        shadow.getWebViewClient().shouldInterceptRequest(webView, "http://m.kkkkwo.com/cover/t01.png");
        shadow.getWebViewClient().shouldInterceptRequest(webView, "http://m.kkkkwo.com/media/t01-1-1.mp4?t=9");
        awaitOutcome();

        // The script and cover requests are passed over: found must be the .mp4 request that came
        // after them.
        assertEquals("http://m.kkkkwo.com/media/t01-1-1.mp4?t=9", found.getUrl());
        // The source page is the frame, not the episode page that was opened.
        assertEquals(frame, found.getSourcePageUrl());
    }

    @Test
    public void sameEpisodeResolvedASecondTimeResolvesAgain() throws Exception {
        // Two passes, found reset each time; the found == null guard turns a missed second
        // resolution into an assertion naming the pass, not a NullPointerException.
        for (int time = 1; time <= 2; time++) {
            found = null;
            WebView webView = analyseInWebView("http://m.kkkkwo.com/tv/t04/player-1-4.html", "http://m.kkkkwo.com/embed/t04-1-4.html");
            shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "http://m.kkkkwo.com/media/t04-1-4.mp4");
            awaitOutcome();

            assertEquals("time " + time, "http://m.kkkkwo.com/media/t04-1-4.mp4", found == null ? null : found.getUrl());
        }
    }

    @Test
    public void liveChannelOpenedAgainLoadsAgainAndTheFirstSnifferWebViewIsDestroyed() throws Exception {
        String live = "http://m.icantv.cn/live/cctv1.html";
        WebView first = analyseInWebView(live, live);
        // Kept so it can be dismissed after a second dialog has opened the same channel.
        AnalysisDialog firstDialog = dialog;
        // Returns only once the sniffer holds a WebView other than first, since before is read
        // afresh.
        analyseInWebView(live, live);
        firstDialog.dismiss();
        VideoSniffer.getInstance().release();

        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void hostDestroyedWhileShowingLeavesTheBusAndDestroysTheDialogWebView() throws Exception {
        analyse("http://m.icantv.cn/live/cctv5.html");
        // The dialog's own WebView is the first child of the webview_xv container, taken before
        // teardown so it can be checked afterwards.
        WebView webView = (WebView) ((ViewGroup) dialog.getView().findViewById(R.id.webview_xv)).getChildAt(0);
        // Teardown without dismiss must still unregister the dialog from EventBus and destroy its
        // WebView.
        host.pause().stop().destroy();

        assertFalse(EventBus.getDefault().isRegistered(dialog));
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void pageWithoutPlayerFrameFails() throws Exception {
        // The film page itself has no player frame, so analysis must end in onFailed.
        analyse(FILM);
        awaitOutcome();

        assertTrue(failed);
        assertNull(found);
        // On failure the tips view shows and the loading view hides.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.tips_tv).getVisibility());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.analysis_loading_ll).getVisibility());
    }

    @Test
    public void playerFrameWithoutMediaUrlFails() throws Exception {
        // Serves one episode page whose iframe points at a player without a media URL; the server
        // is shut down only after awaitOutcome.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<div class=\"playerbox\"><iframe src=\""
                + "https://1717.jiexilaikan.com/m3u8/index.php?url=gone-0-1\"></iframe></div>"));
        analyse(server.url("/vod/gone/player-0-1.html").toString());
        awaitOutcome();
        server.shutdown();

        assertTrue(failed);
        assertNull(found);
    }
}
