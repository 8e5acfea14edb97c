package com.welvenex.fvideo.module.recommend;

import static com.welvenex.fvideo.TestSupport.advanceClock;
import static com.welvenex.fvideo.TestSupport.freshStart;
import static com.welvenex.fvideo.TestSupport.idle;
import static com.welvenex.fvideo.TestSupport.resetStatic;
import static com.welvenex.fvideo.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.CategoryMore;
import com.welvenex.fvideo.bean.FacebookAd;
import com.welvenex.fvideo.bean.FilterMore;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.module.recommend.movie.MovieFragment;
import com.welvenex.fvideo.module.recommend.search_movie.SearchMovieActivity;
import com.welvenex.fvideo.module.recommend.videolist.VideoListActivity;
import com.welvenex.fvideo.network.RetrofitFactory;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.video.parser.KkkkwoParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kr.docs.smartad.SmartAdBanner;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's pages and the paged list, on line 1 of the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @Before
    public void setUp() throws Exception {
        // Each class and field pair is a static that outlives a test's application; freshStart
        // resets these so each test builds its own client, service and home tab.
        freshStart(RetrofitFactory.class, "retrofit", VideoServiceHolder.class, "instance",
                RecommendKKMTab.class, "instance");
        // Every request in these tests goes to the line-1 host, and the expected rows below are
        // that line's pages.
        InitApp.baseUrl = InitApp.LINE1_HOST;
    }

    @Test
    public void hotPageOfLineOneListsBannersAndCategoriesWithTheirMovies() {
        FragmentActivity activity = homeTab();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout_news);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) labels.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("热播", "电影", "电视剧", "动漫", "综艺"), labels);

        final RecyclerView list = list(page(activity, HomeFragment.class));
        waitUntil(filled(list));
        // The hot page is one banner row of five titles and an ad row, then for each category a
        // header, its films, a more row with the filter index and another ad. Only the film
        // category has more than three films: seven.
        assertEquals(Arrays.asList("banner[山河人家, 星海归途, 疾风追击, 火焰少年团, 周末去哪儿]", "ad",
                "#热播电影", "星海归途", "老街笑传", "疾风追击", "经典回看22", "经典回看21", "经典回看20", "more 0", "ad",
                "#热播电视剧", "山河人家", "春日便利店", "雾港密探", "more 0", "ad",
                "#热播动漫", "火焰少年团", "喵星研究所", "云端冒险记", "more 0", "ad",
                "#热播综艺", "周末去哪儿", "天籁之声", "今夜不设防", "more 0", "ad"), rows(list));
        // Refreshing must have stopped once the rows arrived.
        assertFalse(refresh(list).isRefreshing());

        // Adapter position 1 is the first ad row, and its first child view is the ad banner.
        assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0) instanceof SmartAdBanner);
        // A tap on the first banner page opens that film.
        ViewGroup banner = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        // The first banner title, 山河人家, is a series, so the opened url is a tv page, not a movie
        // page.
        assertEquals("http://m.kkkkwo.com/tv/t04/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Category header, then films three to a row.
        assertEquals("热播电影", text(list.findViewHolderForAdapterPosition(2).itemView));
        View film = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("星海归途", text(film.findViewById(R.id.item_tv_list_text)));
        // Positions 3 and 5 share a top and 4 sits to the right of 3, so films 1 to 3 share one
        // row of three.
        assertEquals(film.getTop(), list.findViewHolderForAdapterPosition(5).itemView.getTop());
        assertTrue(film.getRight() <= list.findViewHolderForAdapterPosition(4).itemView.getLeft());

        film.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://m.kkkkwo.com/movie/t01/", detail.getStringExtra("url"));

        // Position 9 is the more row after the seven films, lower on the screen. The clock is
        // advanced so the scroll is laid out and a view holder exists at 9 before it is looked up.
        list.scrollToPosition(9);
        advanceClock(50);
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMovieActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("电影", more.getStringExtra("type_title"));
        // The type id is the more row's index, shown as more 0 in rows.
        assertEquals("0", more.getStringExtra("type_id"));
    }

    @Test
    public void movieTabListsItsBannersAndTypeSections() {
        FragmentActivity activity = homeTab();
        ((ViewPager) activity.findViewById(R.id.view_pager_news)).setCurrentItem(1);
        idle();

        RecyclerView list = list(page(activity, MovieFragment.class));
        waitUntil(filled(list));
        // Each type section shows as many films as that type has on the page, here six, one and
        // one, each followed by more 1 and an ad.
        assertEquals(Arrays.asList("banner[星海归途, 疾风追击, 老街笑传, 经典回看22, 经典回看21]", "ad",
                "#喜剧片", "老街笑传", "经典回看22", "经典回看21", "经典回看20", "经典回看19", "经典回看18", "more 1", "ad",
                "#动作片", "疾风追击", "more 1", "ad", "#科幻片", "星海归途", "more 1", "ad"), rows(list));
    }

    @Test
    public void hotAndMovieTabsReadAndParseTheirPagesOffTheMainThread() throws Exception {
        final Set<String> parses = Collections.synchronizedSet(new HashSet<String>());
        // Replaces the parser singleton with a subclass that records, for each call, whether it
        // ran on the main looper. The set is synchronized because calls can come from worker
        // threads, and finally puts the static back so later tests build a real parser.
        setStatic(KkkkwoParser.class, "instance", new KkkkwoParser() {
            @Override public VideoBean parseHome(String html) {
                parses.add("home on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                return super.parseHome(html);
            }

            @Override public VideoBean parseHomeTv(String html) {
                parses.add("tab on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                return super.parseHomeTv(html);
            }
        });
        try {
            FragmentActivity activity = homeTab();
            ((ViewPager) activity.findViewById(R.id.view_pager_news)).setCurrentItem(1);
            idle();
            waitUntil(filled(list(page(activity, HomeFragment.class))));
            waitUntil(filled(list(page(activity, MovieFragment.class))));
        } finally {
            resetStatic(KkkkwoParser.class, "instance");
        }
        // Equality with these two entries means each parse method ran and no call ran on the main
        // looper; a call on the main looper would add a "true" entry and fail the check.
        assertEquals(new HashSet<>(Arrays.asList("home on main: false", "tab on main: false")), parses);
    }

    @Test
    public void homeTabRebuiltWithItsViewKeepsFiveTabs() {
        FragmentActivity activity = homeTab();
        // Detaching and then attaching the same fragment destroys and rebuilds its view. The
        // counts below fail if the rebuilt view holds more or fewer than five tabs or pages.
        activity.getSupportFragmentManager().beginTransaction().detach(RecommendKKMTab.getInstance()).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(RecommendKKMTab.getInstance()).commitNow();

        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tab_layout_news)).getTabCount());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.view_pager_news)).getAdapter().getCount());
    }

    @Test
    public void pagedListLoadsTheNextPageAtItsEndAndKeepsTheFirst() {
        // The path picks the list to load and the title becomes the toolbar's title.
        Intent intent = new Intent(InitApp.appContext, VideoListActivity.class).putExtra("path", "movie").putExtra("title", "電影");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        assertEquals("電影", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(filled(list));
        List<String> first = rows(list);
        // The first page loads 24 rows.
        assertEquals(24, first.size());
        assertEquals(Arrays.asList("星海归途", "疾风追击", "老街笑传", "经典回看22"), first.subList(0, 4));

        // Scrolling to the last row, 23, starts the next page; waiting for exactly 25 rows means
        // that page adds one row.
        list.scrollToPosition(23);
        waitUntil(count(list, 25));
        List<String> both = rows(list);
        // The first 24 rows keep their order, so the next page is appended and the first page is
        // not reloaded.
        assertEquals(first, both.subList(0, 24));
        assertEquals("经典回看01", both.get(24));
    }

    @Test
    public void failedLoadStopsRefreshingAndSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) InitApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats every load as failed; this is set before the tab
        // is created so the first loads see it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity activity = homeTab();

        final RecyclerView hot = list(page(activity, HomeFragment.class));
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh(hot).isRefreshing());
        assertTrue(rows(hot).isEmpty());

        // Clearing the toasts makes the next wait see only the movie page's failure, not the
        // earlier toast from the hot page.
        ShadowToast.reset();
        ((ViewPager) activity.findViewById(R.id.view_pager_news)).setCurrentItem(1);
        final RecyclerView movies = list(page(activity, MovieFragment.class));
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh(movies).isRefreshing());
    }

    /** The line-1 home tab in a host activity. */
    private static FragmentActivity homeTab() {
        // A plain FragmentActivity hosts the tab; commitNow and idle let the tab create its pages
        // before the tests look them up.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecommendKKMTab.getInstance()).commitNow();
        idle();
        return activity;
    }

    private static Fragment page(FragmentActivity activity, Class<?> type) {
        // Searches the tab's child fragments for the first page of the given class and throws
        // AssertionError when the pager has not created one.
        for (Fragment page : RecommendKKMTab.getInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page;
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static SwipeRefreshLayout refresh(RecyclerView list) {
        // The list's direct parent is taken to be the page's SwipeRefreshLayout; if the layout
        // nests them otherwise, this cast fails.
        return (SwipeRefreshLayout) list.getParent();
    }

    /** The list's rows in short: banner titles, ad rows, "#" headers, film titles, "more" rows. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof VideoBean) {
                List<String> banners = new ArrayList<>();
                // The banner titles are joined by List.toString, giving the bracketed,
                // comma-separated form in the expected lists.
                for (Movie movie : ((VideoBean) item).banners) banners.add(movie.title);
                rows.add("banner" + banners);
            } else if (item instanceof AdBean || item instanceof FacebookAd) {
                rows.add("ad");
            } else if (item instanceof CategoryMore) {
                rows.add("#" + ((CategoryMore) item).category);
            } else if (item instanceof FilterMore) {
                rows.add("more " + ((FilterMore) item).getIndex());
            } else if (item instanceof Movie) {
                rows.add(((Movie) item).title);
            }
        }
        return rows;
    }

    private static Callable<Boolean> filled(final RecyclerView list) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        };
    }

    /**
     * Checks for an exact count, so a page that adds more rows than expected makes the wait time
     * out.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Runs the main looper in 20 ms steps until the condition holds. fail throws AssertionError,
     * which is an Error, so the catch below does not catch it and the test stops at the 10 s
     * deadline. The last idle runs tasks queued by the step that made the condition true.
     */
    private static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) {
            // Wraps checked exceptions from call or sleep so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
        idle();
    }
}
