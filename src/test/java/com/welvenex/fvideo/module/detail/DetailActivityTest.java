package com.welvenex.fvideo.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.dao.CollectDao;
import com.welvenex.fvideo.database.AppDatabaseHelper;
import com.welvenex.fvideo.network.KankanRetrofitFactory;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.widget.tag.FlowTagLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The detail screen reads a film page with two play lines from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private static final String PAGE = "<html><body>"
            + "<div class='vod-n-img'><img data-original='/img/film.jpg'></div>"
            + "<div class='vod-n-l'><h1>Film One</h1><p>HD</p><p>Actor A</p><p>Drama</p>"
            + "<p>Director D</p><p>USA</p><p>2024-01-01</p></div>"
            + "<div class='vod_content'>About the film</div>"
            + "<div class='play-title'><span id='p1'><a>A</a></span><span id='p2'><a>B</a></span></div>"
            + "<div id='p1'><ul class='plau-ul-list'><li><a href='play/1-1.html'>A1</a></li>"
            + "<li><a href='play/1-2.html'>A2</a></li></ul></div>"
            + "<div id='p2'><ul class='plau-ul-list'><li><a href='play/2-1.html'>B1</a></li></ul></div>"
            + "</body></html>";

    private MockWebServer server;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        // These singletons outlive a test's application: start each test with fresh ones.
        resetStatic(ConfigPrefs.class, "preferences");
        resetStatic(AppDatabaseHelper.class, "database");
        resetStatic(AppDatabaseHelper.class, "instance");
        resetStatic(KankanRetrofitFactory.class, "retrofit");
        ConfigPrefs.init(InitApp.appContext);

        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/dy/film.html")) {
                    return new MockResponse().setBody(PAGE);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        pageUrl = server.url("/dy/film.html").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensWithFieldsAndTheFirstLinesEpisodes() {
        DetailActivity activity = open().get();

        assertEquals("HD", text(activity, R.id.tv_formerly));
        assertEquals("Director D", text(activity, R.id.tv_director));
        assertEquals("Actor A", text(activity, R.id.tv_one_rating_number));
        assertEquals("Drama", text(activity, R.id.tv_one_genres));
        assertEquals("2024-01-01", text(activity, R.id.tv_one_day));
        assertEquals("USA", text(activity, R.id.tv_one_city));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager_news)).getAdapter().getCount());

        View list = episodeTab(activity);
        FlowTagLayout tags = (FlowTagLayout) list.findViewById(R.id.video_ft);
        assertEquals(2, tags.getChildCount());
        List<String> lines = Arrays.asList((String) tags.getAdapter().getItem(0), (String) tags.getAdapter().getItem(1));
        assertTrue(lines.contains("在线1") && lines.contains("备用1"));
        assertTrue(tags.getChildAt(0).isSelected());
        assertEquals(episodesOf(lines.get(0)), episodes(list));
    }

    @Test
    public void choosingTheSecondLineShowsItsEpisodes() {
        DetailActivity activity = open().get();
        View list = episodeTab(activity);
        FlowTagLayout tags = (FlowTagLayout) list.findViewById(R.id.video_ft);
        String second = (String) tags.getAdapter().getItem(1);

        tags.getChildAt(1).performClick();
        idle();

        assertTrue(tags.getChildAt(1).isSelected());
        assertFalse(tags.getChildAt(0).isSelected());
        assertEquals(episodesOf(second), episodes(list));
        assertEquals(second + "剧集:", ((TextView) list.findViewById(R.id.video_source_title_tv)).getText().toString());
    }

    @Test
    public void favouriteTogglesAndPersists() {
        CollectDao collects = new CollectDao();
        collects.clearCollects();
        DetailActivity first = open().get();

        shadowOf(first).clickMenuItem(R.id.action_collect);
        assertTrue(collects.isCollected(pageUrl));
        assertEquals("Film One", collects.getCollects().get(0).title);

        // A new screen for the same page reads the stored state, so its tap removes the title.
        DetailActivity second = open().get();
        shadowOf(second).clickMenuItem(R.id.action_collect);
        assertFalse(collects.isCollected(pageUrl));
    }

    @Test
    public void panButtonSendsAUserWhoIsNotVipToPay() {
        DetailActivity activity = open().get();

        activity.findViewById(R.id.pan_fb).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welvenex.fvideo.module.pay.PayActivity", next.getComponent().getClassName());
    }

    private ActivityController<DetailActivity> open() {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(InitApp.appContext, DetailActivity.class).putExtra("url", pageUrl)).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.view_pager_news);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull("page not loaded", pager.getAdapter());
        idle();
        return controller;
    }

    private View episodeTab(DetailActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_news);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        return fragment.getView();
    }

    private List<String> episodes(View list) {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.video_name_btn)).getText().toString());
        }
        return names;
    }

    private static List<String> episodesOf(String line) {
        return line.equals("在线1") ? Arrays.asList("A1", "A2") : Arrays.asList("B1");
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
