/*
 * Opens DetailActivity on a page URL found by fetching and parsing the line-1 home page. It checks
 * the shown fields, the episode tab's two play lines and their links, the favourite menu item, a
 * destroy before the request finishes, and the pan button. setUp resets the database helper and
 * the Retrofit instance, so each test starts from new static state. open() builds the activity and
 * idles until the pager has an adapter, which marks the page as loaded. episodeTab and episodes
 * then read the first tab, laying out its grid by hand so that the grid has child views.
 */
package com.welvenex.fvideo.module.detail;

import static com.welvenex.fvideo.TestSupport.freshStart;
import static com.welvenex.fvideo.TestSupport.idleAndSleep;
import static com.welvenex.fvideo.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Category;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.dao.CollectDao;
import com.welvenex.fvideo.database.AppDatabaseHelper;
import com.welvenex.fvideo.network.KankanRetrofitFactory;
import com.welvenex.fvideo.network.VideoService;
import com.welvenex.fvideo.video.parser.SiteProvider;
import com.welvenex.fvideo.widget.tag.FlowTagLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The detail screen opens a title of the line-1 home list from the stand-in site; the title has
 * two play lines of eight episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        // freshStart takes pairs of class and static field name: the database helper's two fields
        // and the Retrofit factory's instance.
        freshStart(AppDatabaseHelper.class, "database", AppDatabaseHelper.class, "instance",
                KankanRetrofitFactory.class, "retrofit");

        // The home HTML is fetched with the app's own Retrofit service and parsed by the line-1
        // site, so the test follows whatever link the page lists.
        String home = KankanRetrofitFactory.getRetrofit().create(VideoService.class)
                .fetchByUrl(InitApp.LINE1_HOST).blockingFirst().string();
        for (Category category : SiteProvider.getInstance().getSiteForUrl(InitApp.LINE1_HOST).parseHome(home).categories) {
            for (Movie movie : category.movies) {
                // The movie link is relative, so the host is put in front; if the title appears in
                // several categories, the last match wins.
                if (movie.title.equals("山河人家")) {
                    pageUrl = InitApp.LINE1_HOST + movie.link;
                }
            }
        }
        // setUp fails at this point if the title is missing from the home page.
        assertNotNull(pageUrl);
    }

    @Test
    public void opensWithFieldsAndTheFirstLinesEpisodes() {
        DetailActivity activity = open().get();

        assertEquals("状态：更新至8集", text(activity, R.id.tv_formerly));
        assertEquals("导演：孙涛", text(activity, R.id.tv_director));
        assertEquals("主演：张立 / 刘芳", text(activity, R.id.tv_one_rating_number));
        assertEquals("类型：国产剧", text(activity, R.id.tv_one_genres));
        assertEquals("年份：2024 更新：2024-06-01", text(activity, R.id.tv_one_day));
        assertEquals("地区：大陆", text(activity, R.id.tv_one_city));
        // The pager has three tabs, and episodeTab reads the first one.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager_news)).getAdapter().getCount());

        View list = episodeTab(activity);
        FlowTagLayout tags = (FlowTagLayout) list.findViewById(R.id.video_ft);
        assertEquals(2, tags.getChildCount());
        // Both line names are read from the tag adapter, so the check does not depend on which
        // line comes first.
        List<String> lines = Arrays.asList((String) tags.getAdapter().getItem(0), (String) tags.getAdapter().getItem(1));
        assertTrue(lines.contains("在线1") && lines.contains("备用1"));
        // The first tag is selected on open, and assertLinksOf checks that the grid's links belong
        // to that line.
        assertTrue(tags.getChildAt(0).isSelected());
        assertEquals(Arrays.asList("第01集", "第02集", "第03集", "第04集", "第05集", "第06集", "第07集", "第08集"),
                episodes(list));
        assertLinksOf(lines.get(0), list);
    }

    @Test
    public void choosingTheSecondLineShowsItsEpisodes() {
        DetailActivity activity = open().get();
        View list = episodeTab(activity);
        FlowTagLayout tags = (FlowTagLayout) list.findViewById(R.id.video_ft);
        String second = (String) tags.getAdapter().getItem(1);

        // Tapping the second tag switches lines; idleAndSleep lets the new episode list arrive.
        tags.getChildAt(1).performClick();
        idleAndSleep();

        assertTrue(tags.getChildAt(1).isSelected());
        assertFalse(tags.getChildAt(0).isSelected());
        assertEquals(8, episodes(list).size());
        assertLinksOf(second, list);
        // The heading above the grid becomes the line name followed by 剧集:.
        assertEquals(second + "剧集:", ((TextView) list.findViewById(R.id.video_source_title_tv)).getText().toString());
    }

    @Test
    public void favouriteTogglesAndPersists() {
        CollectDao collects = new CollectDao();
        collects.clearCollects();
        DetailActivity first = open().get();

        shadowOf(first).clickMenuItem(R.id.action_collect);
        assertTrue(collects.isCollected(pageUrl));
        assertEquals("山河人家", collects.getCollects().get(0).title);

        // A new screen for the same page reads the stored state, so its tap removes the title.
        DetailActivity second = open().get();
        // This second screen read the stored favourite when it opened, so its tap removes the
        // title.
        shadowOf(second).clickMenuItem(R.id.action_collect);
        assertFalse(collects.isCollected(pageUrl));
    }

    @Test
    public void leavingBeforeThePageLoadsLeavesTheScreenUntouched() {
        // The request waits on a held io scheduler until the screen is gone.
        TestScheduler io = new TestScheduler();
        // Every io-scheduled task goes to the TestScheduler and waits there until triggerActions;
        // its clock never moves by itself.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                    new Intent(InitApp.appContext, DetailActivity.class).putExtra("url", pageUrl)).setup();
            // The screen is destroyed before the held request is allowed to run.
            controller.pause().stop().destroy();
            // Releases the request after destroy; idleFor gives any result time to be delivered on
            // the main looper.
            io.triggerActions();
            idleFor(500);

            // A null toolbar title shows that the late result was not applied to the destroyed
            // screen.
            assertNull(((Toolbar) controller.get().findViewById(R.id.toolbar_douban_detail)).getTitle());
        } finally {
            // Resetting in finally keeps the held scheduler from affecting later tests, even when
            // an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void panButtonSendsAUserWhoIsNotVipToPay() {
        DetailActivity activity = open().get();

        activity.findViewById(R.id.pan_fb).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The pay screen is named as a string rather than a class reference.
        assertEquals("com.welvenex.fvideo.module.pay.PayActivity", next.getComponent().getClassName());
    }

    /**
     * Builds the screen from an intent carrying pageUrl under "url". It idles for up to 10 seconds
     * until the pager has an adapter, then fails with "page not loaded" if it still has none. One
     * more idle lets work that follows the load finish.
     */
    private ActivityController<DetailActivity> open() {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(InitApp.appContext, DetailActivity.class).putExtra("url", pageUrl)).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.view_pager_news);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
            idleAndSleep();
        }
        assertNotNull("page not loaded", pager.getAdapter());
        idleAndSleep();
        return controller;
    }

    private View episodeTab(DetailActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_news);
        // instantiateItem returns the fragment for position 0, and that fragment's view holds the
        // line tags and the episode grid.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        return fragment.getView();
    }

    private List<String> episodes(View list) {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The grid is measured 1080 wide with no height limit and laid out at its measured height,
        // so it creates child views for its items; without this layout pass it has no children to
        // read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.video_name_btn)).getText().toString());
        }
        return names;
    }

    /** Line 在线1 is the page's first play list (player-0-n), 备用1 its second (player-1-n). */
    private static void assertLinksOf(String line, View list) {
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The line 在线1 maps to player-0- and any other name to player-1-. Each item's link must
        // contain that part, and the link itself is the failure message.
        String part = line.equals("在线1") ? "/tv/t04/player-0-" : "/tv/t04/player-1-";
        for (Object source : ((MultiTypeAdapter) grid.getAdapter()).getItems()) {
            assertTrue(((Source) source).link, ((Source) source).link.contains(part));
        }
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
