package com.welvenex.fvideo.module.recommend.search_movie;

import static com.welvenex.fvideo.TestSupport.freshStart;
import static com.welvenex.fvideo.TestSupport.idleFor;
import static com.welvenex.fvideo.TestSupport.resetStatic;
import static com.welvenex.fvideo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.module.findmovie.network.RetrofitClient;
import com.welvenex.fvideo.network.RetrofitFactory;
import com.welvenex.fvideo.network.VideoServiceHolder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The category filter screen on line 1 of the stand-in site: its 電影 list holds 25 titles (23 of
 * them comedies, one of 2021), the other categories three each.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMovieActivityTest {

    @Before
    public void setUp() throws Exception {
        // Hands freshStart each client holder class followed by the name of its static field, as
        // class-then-name pairs; the certificate-free proxy test below resets one of them again
        // with resetStatic.
        freshStart(RetrofitFactory.class, "retrofit", VideoServiceHolder.class, "instance",
                RetrofitClient.class, "instance");
        // Every expected detail URL in these tests lies on this host.
        InitApp.baseUrl = InitApp.LINE1_HOST;
    }

    @Test
    public void moreOfAHomeCategoryListsThatCategory() {
        // Opens the series list as its home section would; the header then shows the category
        // label in traditional script.
        final SearchMovieActivity activity = open("电视剧", "1");
        // The series list holds exactly three titles, so waiting for a count of 3 also waits for
        // the fetch to finish.
        waitUntil(listed(activity, 3));

        assertEquals(Arrays.asList("山河人家", "春日便利店", "雾港密探"), titles(activity));
        assertEquals("分類：連續劇", text(activity.findViewById(R.id.select_category_tv)));
        // The type row starts with 全部 and then lists the category's own types.
        assertEquals(Arrays.asList("全部", "国产剧", "香港剧", "韩国剧", "欧美剧"), chips(row(activity, R.id.rv_search_type)));
        assertEquals(Arrays.asList("最新", "人气", "好评"), chips(row(activity, R.id.rv_search_point)));

        // Position 0 is the first title; cell() maps it to adapter position 1 because the header
        // takes position 0.
        View cell = cell(activity, 0);
        assertEquals("更新至8集", text(cell.findViewById(R.id.item_video_list_rating)));
        cell.performClick();
        // The shadow records the started intent instead of launching it, so its component and
        // "url" extra can be read here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://m.kkkkwo.com/tv/t04/", started.getStringExtra("url"));
    }

    @Test
    public void typeAndYearNarrowTheList() {
        final SearchMovieActivity activity = open("电影", "0");
        // The first page shows 24 of the 25 films; the 25th only arrives after scrolling to the
        // end, as endOfTheListLoadsThePageAfter checks.
        waitUntil(listed(activity, 24));
        // The year row loads separately from the list, and chip() fails the test if 2021 is not
        // yet shown, so this wait has to come first.
        waitUntil(chipShown(activity, R.id.rv_search_period, "2021"));

        // Each chip click refetches the list: 喜剧片 leaves 23 titles, and adding 2021 leaves 1, so
        // the two filters combine rather than replace each other.
        chip(row(activity, R.id.rv_search_type), "喜剧片").performClick();
        waitUntil(listed(activity, 23));
        chip(row(activity, R.id.rv_search_period), "2021").performClick();
        waitUntil(listed(activity, 1));

        assertEquals(Arrays.asList("老街笑传"), titles(activity));
    }

    @Test
    public void categoryDialogSwitchesCategoryAndResetsTheSort() {
        final SearchMovieActivity activity = open("电视剧", "1");
        waitUntil(listed(activity, 3));
        // Sorting by 好评 keeps the same three titles, so this wait passes as soon as the list holds
        // three entries again.
        chip(row(activity, R.id.rv_search_point), "好评").performClick();
        waitUntil(listed(activity, 3));

        // dm_rb is the dialog's radio button for the category the header then names 動漫.
        activity.findViewById(R.id.select_category_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_rb).performClick();
        waitUntil(listed(activity, 3));
        // The type chips come from their own fetch, so the test waits for 热血 besides the three
        // titles.
        waitUntil(chipShown(activity, R.id.rv_search_type, "热血"));

        // Newest first, as the first sort chip that the row shows chosen (by score it would be 火焰, 云端, 喵星).
        assertEquals(Arrays.asList("火焰少年团", "喵星研究所", "云端冒险记"), titles(activity));
        assertEquals("分類：動漫", text(activity.findViewById(R.id.select_category_tv)));
        assertEquals(Arrays.asList("全部", "热血", "搞笑", "冒险"), chips(row(activity, R.id.rv_search_type)));
    }

    @Test
    public void categorySwitchWhoseTagsFailShowsNoChipsOfTheOldCategory() throws Exception {
        final SearchMovieActivity activity = open("电视剧", "1");
        waitUntil(chipShown(activity, R.id.rv_search_type, "香港剧"));
        // Every request this server gets is answered with 503.
        final MockWebServer down = new MockWebServer();
        down.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(503);
            }
        });
        down.start();
        // The default ProxySelector is JVM-wide, so the old one is restored in finally even if a
        // wait times out.
        ProxySelector original = ProxySelector.getDefault();
        try {
            // The tag page goes through this client, the list through the site's own.
            ProxySelector.setDefault(new ProxySelector() {
                @Override public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(down.getHostName(), down.getPort())));
                }

                @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            // Drops the cached RetrofitClient so the next one is created while the 503 proxy is
            // the default.
            resetStatic(RetrofitClient.class, "instance");
            activity.findViewById(R.id.select_category_ll).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dm_rb).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override public Boolean call() {
                    // Requires both the failed tag request and the new category's titles, so the
                    // failure has already happened before the chips are checked.
                    return down.getRequestCount() > 0 && titles(activity).contains("火焰少年团");
                }
            });
            // Gives any late chip update time to land before the assertion.
            idleFor(300);
        } finally {
            ProxySelector.setDefault(original);
            down.shutdown();
        }
        // After the failed tag load, none of the series chips such as 香港剧 may remain in the row.
        assertEquals(Collections.emptyList(), chips(row(activity, R.id.rv_search_type)));
    }

    @Test
    public void endOfTheListLoadsThePageAfter() {
        final SearchMovieActivity activity = open("电影", "0");
        waitUntil(listed(activity, 24));

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        // Scrolling to the last item asks for the next page; the 24 titles plus one more make 25.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitUntil(listed(activity, 25));

        List<String> titles = titles(activity);
        // A set of 25 distinct titles shows the second page was appended without repeating titles
        // from the first.
        assertEquals(25, new HashSet<>(titles).size());
        // The second page's title sits at the end, index 24.
        assertEquals("经典回看01", titles.get(24));

        // A category switch after the second page lists the new category from its first page.
        activity.findViewById(R.id.select_category_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zy_rb).performClick();
        waitUntil(listed(activity, 3));
        assertEquals(Arrays.asList("周末去哪儿", "天籁之声", "今夜不设防"), titles(activity));
    }

    @Test
    public void dramaTypeFromAHomeSectionListsItsTitlesOnce() {
        // 港剧 with id 1 opens the series list already narrowed to one type, which holds only 雾港密探.
        final SearchMovieActivity activity = open("港剧", "1");
        waitUntil(listed(activity, 1));
        waitUntil(chipShown(activity, R.id.rv_search_type, "香港剧"));
        // Waits on after both loads so that any second fetch would have appended a duplicate
        // before the check.
        idleFor(500);

        assertEquals(Arrays.asList("雾港密探"), titles(activity));
    }

    /** Opens the screen as a home list's "more" does. */
    private static SearchMovieActivity open(String typeTitle, String typeId) {
        // setupActivity gives a real Activity context; startWithType only records its intent on
        // that activity's shadow, and the intent then builds and fully sets up
        // SearchMovieActivity.
        Activity home = Robolectric.setupActivity(Activity.class);
        SearchMovieActivity.startWithType(home, typeTitle, typeId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SearchMovieActivity.class, intent).setup().get();
    }

    private static List<String> titles(SearchMovieActivity activity) {
        // Reads the adapter's data rather than the views, so titles scrolled off screen are
        // counted too.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        List<String> titles = new ArrayList<>();
        for (SearchMovieItem item : ((ClassifySearchListAdapter) grid.getAdapter()).getData()) {
            titles.add(item.title);
        }
        return titles;
    }

    private static Callable<Boolean> listed(final SearchMovieActivity activity, final int count) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                // Exact equality: a list that grows past count, for example through duplicates,
                // never satisfies the wait.
                return titles(activity).size() == count;
            }
        };
    }

    private static Callable<Boolean> chipShown(final SearchMovieActivity activity, final int row, final String text) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                return chips(row(activity, row)).contains(text);
            }
        };
    }

    /** The grid cell of the list position (the filter header is the grid's first row). */
    private static View cell(SearchMovieActivity activity, int position) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_search_list);
        // Adds 1 for the header row; findViewHolderForAdapterPosition returns null for a cell that
        // is not laid out, which makes itemView throw a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static RecyclerView row(SearchMovieActivity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static List<String> chips(RecyclerView row) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so chips scrolled out of the row are not listed.
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(text(row.getChildAt(i)));
        }
        return texts;
    }

    private static View chip(RecyclerView row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (text(row.getChildAt(i)).equals(text)) return row.getChildAt(i);
        }
        // fail throws, so the return below is never reached.
        fail("no chip " + text + " in " + chips(row));
        return null;
    }

    private static String text(View view) {
        // Every chip and label read here has to be a TextView, otherwise the cast throws.
        return ((TextView) view).getText().toString();
    }
}
