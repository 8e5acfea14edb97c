package com.welvenex.fvideo.module.discover;

import static com.welvenex.fvideo.TestSupport.freshStart;
import static com.welvenex.fvideo.TestSupport.idleAndSleep;
import static com.welvenex.fvideo.TestSupport.resetStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.module.rank.RankActivity;
import com.welvenex.fvideo.network.RetrofitFactory;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discover tab's rank entry against the stand-in site, on line 1 (a fresh install's line) and after a switch to line 2. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Before
    public void setUp() throws Exception {
        // freshStart clears RetrofitFactory's retrofit and VideoServiceHolder's instance, so
        // nothing built against an earlier test's base URL is reused.
        freshStart(RetrofitFactory.class, "retrofit", VideoServiceHolder.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        // The stored line outlives this test's application.
        resetStatic(ConfigPrefs.class, "preferences");
    }

    @Test
    public void rankEntryListsTheLinesTopPageAfterAnAdAndOpensADetailPage() throws Exception {
        RankActivity rank = openRank();
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recycler_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // The stand-in's film top page: an ad row, then its films most watched first.
        assertEquals(25, adapter.getItemCount());
        assertTrue(adapter.getItems().get(0) instanceof AdBean);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            titles.add(((Movie) adapter.getItems().get(i)).title);
        }
        // Rows 1 to 3 are the first three films, in the page's order.
        assertEquals(Arrays.asList("星海归途", "疾风追击", "老街笑传"), titles);
        assertEquals("排行榜", ((Toolbar) rank.findViewById(R.id.toolbar)).getTitle().toString());

        Intent detail = openFirstRow(rank);
        assertEquals("com.welvenex.fvideo.module.detail.DetailActivity", detail.getComponent().getClassName());
        // The detail url is the line-1 host followed by the film's movie/ path.
        assertEquals(InitApp.LINE1_HOST + "movie/t01/", detail.getStringExtra("url"));
    }

    @Test
    public void afterSwitchToLineTwoARankRowOpensOnLineTwoHost() throws Exception {
        // Started on line 1, then line 2 chosen: InitApp.baseUrl moves with the next request.
        InitApp.baseUrl = InitApp.LINE1_HOST;
        // With host index 1 stored, the row's url is expected on the line-2 host with a dy/ path
        // instead of movie/.
        ConfigPrefs.setHostInt(1);
        assertEquals(InitApp.LINE2_HOST + "dy/t01/", openFirstRow(openRank()).getStringExtra("url"));
    }

    /** Taps the discover tab's rank row and starts the RankActivity it asks for, its list loaded. */
    private static RankActivity openRank() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment fragment = new DiscoverFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.rank_rl).performClick();
        // The host activity's shadow records the intent started by the fragment's click.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) rank.findViewById(R.id.recycler_view)).getAdapter();
        // Waits up to 10 seconds for items; after a timeout it returns anyway, and the callers'
        // later assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getItemCount() == 0 && System.currentTimeMillis() < end) {
            idleAndSleep();
        }
        return rank;
    }

    /** Taps the first film row (after the ad) and returns the activity it starts. */
    private static Intent openFirstRow(RankActivity rank) {
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080 by 4000 gives the row at position 1 a view;
        // findViewHolderForAdapterPosition returns null for a row that has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The click goes to the row's search_rl child, the view that starts the detail screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_rl).performClick();
        return shadowOf(rank).getNextStartedActivity();
    }
}
