package com.welvenex.fvideo.module.findmovie;

import static com.welvenex.fvideo.TestSupport.freshStart;
import static com.welvenex.fvideo.TestSupport.idleFor;
import static com.welvenex.fvideo.TestSupport.resetStatic;
import static com.welvenex.fvideo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.findmovie.awards_movie.awards_list.AwardsListActivity;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.module.findmovie.network.RetrofitClient;
import com.welvenex.fvideo.module.findmovie.view.ProgressLayout;
import com.welvenex.fvideo.module.recommend.search_movie.ClassifySearchListAdapter;
import com.welvenex.fvideo.module.recommend.search_movie.SearchMovieActivity;
import com.welvenex.fvideo.module.recommend.search_movie.SearchMovieItem;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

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

/** The 找片 tab in a plain activity, against the stand-in site's find-movie page and awards list. */
@RunWith(RobolectricTestRunner.class)
public class FindMovieMVPFragmentTest {
    /**
     * Awards titles in the order both the tab's row and the full awards list show them.
     */
    private static final List<String> AWARDS = Arrays.asList("山河人家", "星海归途", "疾风追击", "云端冒险记");

    /**
     * The activity from the latest open(), used to read the intents it started and its clipboard.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        freshStart(RetrofitClient.class, "instance");
        // baseUrl is static, so it is set before each test regardless of what an earlier test left
        // there.
        InitApp.baseUrl = InitApp.LINE1_HOST;
    }

    @After
    public void tearDown() {
        // Removes the expand2 value the carousel test sets, so later tests open with the carousel
        // off.
        System.clearProperty("remoteconfig.expand2");
    }

    @Test
    public void tabShowsTheSiteRowsAndTheAwards() {
        final FindMovieMVPFragment fragment = open();
        waitUntil(loaded(fragment));

        // tags() reads adapter data rather than child views, so tags that were never laid out
        // still count.
        assertEquals(Arrays.asList("电影", "电视剧", "动漫", "综艺"), tags(row(fragment, R.id.rv_movie_category)));
        assertEquals(Arrays.asList("喜剧片", "动作片", "科幻片", "爱情片"), tags(row(fragment, R.id.rv_movie_type)));
        assertEquals(Arrays.asList("大陆", "香港", "台湾", "美国", "日本", "韩国"), tags(row(fragment, R.id.rv_movie_nation)));
        assertEquals(Arrays.asList("2024", "2023", "2022", "2021", "2020", "2019", "2018"), tags(row(fragment, R.id.rv_movie_period)));
        assertEquals(AWARDS, awards(row(fragment, R.id.rv_movie_awards)));
        // No expand2 in the remote config: the carousel is off.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.banner_normal).getVisibility());
    }

    @Test
    public void typeChipOpensTheFilterScreenOnThatType() {
        FindMovieMVPFragment fragment = open();
        waitUntil(loaded(fragment));

        // chip() searches only the row's laid-out children, so the tapped tag must have a view.
        chip(row(fragment, R.id.rv_movie_type), "喜剧片").performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchMovieActivity.class.getName(), intent.getComponent().getClassName());
        // The filter screen is built from the captured intent, so it opens on the chosen type.
        final SearchMovieActivity filter = Robolectric.buildActivity(SearchMovieActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) filter.findViewById(R.id.rv_search_list);
        // The stand-in's 電影 list holds 25 titles, 23 of them comedies.
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                // The wait ends only when exactly 23 items are present, so the check below sees
                // the whole filtered list.
                return ((ClassifySearchListAdapter) grid.getAdapter()).getData().size() == 23;
            }
        });
        List<String> titles = new ArrayList<>();
        for (SearchMovieItem item : ((ClassifySearchListAdapter) grid.getAdapter()).getData()) titles.add(item.title);
        // 老街笑传 must be among the comedies, and 星海归途 must have been filtered out.
        assertTrue(titles.contains("老街笑传"));
        assertFalse(titles.contains("星海归途"));
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryReloads() throws Exception {
        // This server answers every request with status 503, whatever its path.
        MockWebServer down = new MockWebServer();
        down.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(503);
            }
        });
        down.start();
        ProxySelector original = ProxySelector.getDefault();
        final FindMovieMVPFragment fragment;
        try {
            // Every request of the client made now goes to a server answering 503.
            ProxySelector.setDefault(proxyTo(down));
            // The fragment is opened and awaited inside try, so the proxy covers its first load
            // and finally restores it even if the wait times out.
            fragment = open();
            waitUntil(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return errorView(fragment) != null && errorView(fragment).getVisibility() == View.VISIBLE;
                }
            });
        } finally {
            // Restoring in finally keeps later requests from going to the stopped server.
            ProxySelector.setDefault(original);
            down.shutdown();
        }
        // While the error view shows, the content is hidden.
        assertFalse(((ProgressLayout) fragment.getView()).isContentShown());

        // Dropping the cached client makes the retry build a new one instead of reusing the client
        // that sent requests through the proxy.
        resetStatic(RetrofitClient.class, "instance");
        // Tapping the error view starts the reload.
        errorView(fragment).performClick();
        waitUntil(loaded(fragment));

        assertEquals(View.GONE, errorView(fragment).getVisibility());
        assertEquals(Arrays.asList("喜剧片", "动作片", "科幻片", "爱情片"), tags(row(fragment, R.id.rv_movie_type)));
        assertEquals(AWARDS, awards(row(fragment, R.id.rv_movie_awards)));
    }

    @Test
    public void carouselShowsTheRemoteConfigItemsAndAnAdPage() {
        // Two entries: an h5 item with a page URL and an app item whose data is a text code.
        System.setProperty("remoteconfig.expand2", "[{\"type\":\"h5\",\"data\":\"http://m.moviesite.example/\","
                + "\"imgurl\":\"http://m.moviesite.example/cover/t01.png\"},"
                + "{\"type\":\"app\",\"data\":\"kankan-invite\",\"imgurl\":\"http://m.moviesite.example/cover/t02.png\"}]");
        FindMovieMVPFragment fragment = open();
        waitUntil(loaded(fragment));

        View banner = fragment.getView().findViewById(R.id.banner_normal);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        // The two config items plus one ad page give 3 pages.
        assertEquals(3, pager.getAdapter().getCount());

        // The first two pages are made at once: tapping them opens the link and copies the code.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        // The h5 item started an ACTION_VIEW intent with its data URL, and the app item put its
        // data text on the clipboard.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.moviesite.example/", view.getDataString());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kankan-invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Jumping to page 2 without animation makes the pager create the ad page; idleFor lets it
        // finish binding.
        pager.setCurrentItem(2, false);
        idleFor(100);
        // The ad page is read as the pager's last child; it hides the image view and shows the
        // small ad view.
        View adPage = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(View.GONE, adPage.findViewById(R.id.banner_image).getVisibility());
        assertEquals(View.VISIBLE, adPage.findViewById(R.id.adSmall).getVisibility());
    }

    @Test
    public void allAwardsOpensTheWholeList() {
        FindMovieMVPFragment fragment = open();
        waitUntil(loaded(fragment));

        // Tapping the all-awards link starts AwardsListActivity, which is then built from that
        // intent.
        fragment.getView().findViewById(R.id.tv_all_awards).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AwardsListActivity.class.getName(), intent.getComponent().getClassName());
        AwardsListActivity list = Robolectric.buildActivity(AwardsListActivity.class, intent).setup().get();
        final RecyclerView awards = (RecyclerView) list.findViewById(R.id.rv_awards_list);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Waits until the full list has as many items as AWARDS, then checks the titles
                // and their order.
                return awards.getAdapter().getItemCount() == AWARDS.size();
            }
        });
        assertEquals(AWARDS, awards(awards));
    }

    @Test
    public void pageMadeVisibleBeforeItsViewIsShownOnceTheViewExists() {
        // ShownPage counts onVisible calls; the visible hint is set before the fragment has a
        // view.
        ShownPage page = new ShownPage();
        // As a pager does for its first page: the hint comes before the page is added.
        page.setUserVisibleHint(true);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // Exactly one call: onVisible ran once the view existed, not zero times and not twice.
        assertEquals(1, page.shown);
    }

    /**
     * Subclass that only counts onVisible calls in shown, so the test can see how often the base
     * class calls it.
     */
    public static class ShownPage extends FindMovieMVPFragment {
        int shown;

        @Override protected void onVisible() {
            shown++;
        }
    }

    private FindMovieMVPFragment open() {
        // Each call makes a new host activity and stores it in host, so intents are always read
        // from the latest screen.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindMovieMVPFragment fragment = FindMovieMVPFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Content shown with the awards in: the load has completed. */
    private static Callable<Boolean> loaded(final FindMovieMVPFragment fragment) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                // Content showing alone is not enough; the awards row must also have data before a
                // test reads the rows.
                return ((ProgressLayout) fragment.getView()).isContentShown()
                        && !awards(row(fragment, R.id.rv_movie_awards)).isEmpty();
            }
        };
    }

    private static RecyclerView row(FindMovieMVPFragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    private static List<String> tags(RecyclerView row) {
        List<String> names = new ArrayList<>();
        // getData returns the adapter's model list, and each entry is cast to the tag bean to read
        // its name.
        for (Object tag : ((BaseQuickAdapter<?, ?>) row.getAdapter()).getData()) {
            names.add(((MovieTypeBean.DataBean.TagListBean) tag).getTagName());
        }
        return names;
    }

    private static List<String> awards(RecyclerView row) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) row.getAdapter()).getData()) {
            titles.add(((AwardsMovieBean.DataBean) item).title);
        }
        return titles;
    }

    private static View chip(RecyclerView row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only laid-out children are searched; a child without a tv_movie_tag view is skipped.
            TextView chip = (TextView) row.getChildAt(i).findViewById(R.id.tv_movie_tag);
            if (chip != null && chip.getText().toString().equals(text)) return chip;
        }
        // fail throws, so the null return after it is never reached.
        fail("no chip " + text);
        return null;
    }

    /** ProgressLayout's error view: the child saying the load failed. */
    private static View errorView(FindMovieMVPFragment fragment) {
        // Finds the error view among the root's direct children by matching the load_error_retry
        // text, and returns null while no such child exists yet.
        ViewGroup layout = (ViewGroup) fragment.getView();
        String message = layout.getContext().getString(R.string.load_error_retry);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(message)) return child;
        }
        return null;
    }

    /**
     * Sends every URI to the mock server as an HTTP proxy, so plain http requests are answered by
     * that server; connection failures are ignored.
     */
    private static ProxySelector proxyTo(final MockWebServer server) {
        return new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(server.getHostName(), server.getPort())));
            }

            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }
}
