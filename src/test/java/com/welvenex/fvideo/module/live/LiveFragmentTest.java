/*
 * Tests the live tab fragment and the per-category tab fragment inside a plain FragmentActivity,
 * with the app's page client rebuilt around an OkHttp interceptor that can fail every request.
 * Each test starts the local site, and the statics are cleared before and after, so each test's
 * client, service and sniffer are built new. Loads finish off the main thread, so the tests poll:
 * sleep 20 ms, run the main looper, check again, for up to 500 rounds. The tests cover categories
 * turned into tabs, the error state and retry on both screens, and a tapped channel passed to the
 * player once the sniffer sees its playlist request.
 */
package com.welvenex.fvideo.module.live;

import static com.welvenex.fvideo.TestSupport.idle;
import static com.welvenex.fvideo.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.network.PageServiceHolder;
import com.welvenex.fvideo.network.RetrofitCoreClient;
import com.welvenex.fvideo.video.NewVodPlayerActivity;
import com.welvenex.fvideo.video.VideoSniffer;
import com.welvenex.fvideo.video.entity.VideoInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.site.StandInSite;

/**
 * The live tab against the stand-in live site: categories as vertical tabs, each tab's channels,
 * the error state with its retry, and a channel played live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * Built fresh in setUp for each test; host adds fragments to its content view.
     */
    private FragmentActivity activity;
    /** While set, every request of the app's page client fails as if offline. */
    private volatile boolean offline;

    @Before
    public void setUp() throws Exception {
        // The site is up before the client and the first fragment are made, so a failure in the
        // first load comes from the offline flag alone.
        StandInSite.start();
        // Clearing here as well as after each test also drops statics left by test classes that
        // ran earlier.
        resetStatics();
        // The interceptor reads offline on each request, so changing the flag mid-test changes
        // only later requests; the field is volatile because OkHttp calls the interceptor on its
        // own threads.
        RetrofitCoreClient.init(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Throws before proceed, so while the flag is set no request is sent at all.
                if (offline) throw new IOException("offline");
                return chain.proceed(chain.request());
            }
        }).build(), "http://m.icantv.cn/");
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * The client, the service made from it and the sniffer (with the media it has seen) are kept in
     * statics; the next test's app makes its own.
     */
    @After
    public void resetStatics() throws Exception {
        setStatic(RetrofitCoreClient.class, "instance", null);
        setStatic(PageServiceHolder.class, "service", null);
        setStatic(VideoSniffer.class, "instance", null);
    }

    private <T extends Fragment> T host(T fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when getView is
        // called right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void categoriesBecomeTabsAndATabListsItsChannels() throws Exception {
        View root = host(new LiveFragment()).getView();
        assertEquals(Arrays.asList("央视", "卫视"), awaitTexts(root, R.id.vertical_tl, 2));

        // Tab 1 is the second category. For the current index, instantiateItem gives that page's
        // fragment, whose list is then polled for three channels.
        shown(root.findViewById(R.id.vertical_tl)).get(1).performClick();
        ViewPager pager = root.findViewById(R.id.live_vp);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(Arrays.asList("湖南卫视", "浙江卫视", "东方卫视"), awaitTexts(page.getView(), R.id.live_rv, 3));
    }

    @Test
    public void failedCategoriesShowTheErrorAndRetryReloads() throws Exception {
        // Set before the fragment is hosted, so its first categories request fails.
        offline = true;
        View root = host(new LiveFragment()).getView();
        String error = activity.getString(R.string.load_error_retry);
        assertEquals(Arrays.asList(error), awaitTexts(root, R.id.loading_pl, 1));

        offline = false;
        // The flag is cleared before the tap so the retry succeeds. The first shown TextView under
        // the root is taken as the retry target, since only the error text is shown at that point.
        shown(root).get(0).performClick();
        assertEquals(Arrays.asList("央视", "卫视"), awaitTexts(root, R.id.vertical_tl, 2));
    }

    @Test
    public void failedChannelsShowTheErrorAndRetryReloads() throws Exception {
        offline = true;
        // Hosts the channel list alone, with a page path and a category name, without the live tab
        // around it.
        View root = host(LiveTabFragment.newInstance("list/cctv.html", "央视")).getView();
        String error = activity.getString(R.string.load_error_retry);
        assertEquals(Arrays.asList(error), awaitTexts(root, R.id.live_loading_pl, 1));

        offline = false;
        shown(root).get(0).performClick();
        assertEquals(Arrays.asList("CCTV-1 综合", "CCTV-5 体育", "CCTV-13 新闻"), awaitTexts(root, R.id.live_rv, 3));
    }

    @Test
    public void tappedChannelPlaysLiveOnceItsMediaRequestIsSeen() throws Exception {
        View root = host(LiveTabFragment.newInstance("list/cctv.html", "央视")).getView();
        awaitTexts(root, R.id.live_rv, 3);
        // Tapping the first channel makes the sniffer load that channel's page in its WebView.
        shown(root.findViewById(R.id.live_rv)).get(0).performClick();

        // The WebView is read through reflection. The poll stops once the field is set and the
        // WebView's last loaded url is the channel page, or after 500 rounds of 20 ms.
        Field field = VideoSniffer.class.getDeclaredField("webView");
        field.setAccessible(true);
        String page = "http://m.icantv.cn/live/cctv1.html";
        WebView webView = null;
        for (int i = 0; i < 500 && (webView == null || !page.equals(shadowOf(webView).getLastLoadedUrl())); i++) {
            Thread.sleep(20);
            idle();
            webView = (WebView) field.get(VideoSniffer.getInstance());
        }
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The player must not start from loading the page alone; it waits for a media request.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The WebView's part: the channel page's <video> asks for its playlist.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "http://m.icantv.cn/live/cctv1.m3u8");
        Intent player = null;
        // The sniffer starts the player from a later main-thread task, so the started intent is
        // polled for like the lists.
        for (int i = 0; i < 500 && player == null; i++) {
            Thread.sleep(20);
            idle();
            player = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(NewVodPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("isLive", false));
        assertEquals("http://m.icantv.cn/live/cctv1.m3u8", ((VideoInfo) player.getParcelableExtra("url")).getUrl());
        // The episodes extra carries the category name passed to newInstance, and name carries the
        // channel's title.
        assertEquals("央视", player.getStringExtra("episodes"));
        assertEquals("CCTV-1 综合", player.getStringExtra("name"));
    }

    /** Runs the main looper until the view under root with the id shows count texts, or 10 s pass. */
    private static List<String> awaitTexts(View root, int id, int count) throws InterruptedException {
        // Looks the view up again each round. When time runs out it still returns what is shown,
        // so the assertion shows the texts it found instead of failing on a timeout.
        for (int i = 0; i < 500 && shown(root.findViewById(id)).size() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        List<String> texts = new ArrayList<>();
        for (TextView text : shown(root.findViewById(id))) texts.add(text.getText().toString());
        return texts;
    }

    /** The shown TextViews under the view, in layout order. */
    private static List<TextView> shown(View view) {
        List<TextView> texts = new ArrayList<>();
        // A view's own text comes before its children's, depth first. isShown also checks the
        // view's ancestors, so texts inside a hidden parent are skipped.
        if (view instanceof TextView && view.isShown()) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
