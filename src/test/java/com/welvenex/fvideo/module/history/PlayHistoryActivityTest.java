/*
 * Tests the history and favourites screen over the app's database: each test writes entries
 * through the DAOs, opens the screen through its static start method, and reads titles back from
 * the laid-out row views. setUp drops the static database handle and empties both tables, so every
 * test starts with no rows. The tests cover newest-first order with delete by long press and
 * confirm, a favourite opening its detail page, and covers left unloaded in no-image mode.
 */
package com.welvenex.fvideo.module.history;

import static com.welvenex.fvideo.TestSupport.idle;
import static com.welvenex.fvideo.TestSupport.resetStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.dao.CollectDao;
import com.welvenex.fvideo.dao.PlayHistoryDao;
import com.welvenex.fvideo.database.AppDatabaseHelper;
import com.welvenex.fvideo.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab's history (start(1)) and favourites (start(2)) screen over the app's own stores. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // The database handle is static and outlives each test's application.
        resetStatic(AppDatabaseHelper.class, "database", "instance");
        // The tables are emptied after the handle reset, so this goes through the handle opened
        // for the current test's application.
        new PlayHistoryDao().clearPlayHistories();
        new CollectDao().clearCollects();
    }

    @Test
    public void historyListsBothWatchedTitlesNewestFirstAndLongPressDeletesOne() throws Exception {
        PlayHistoryDao history = new PlayHistoryDao();
        history.addPlayHistory(detail("星海归途", "t01"), InitApp.LINE1_HOST + "movie/t01/", "線路1", "第01集");
        // With both entries in the same second they would share a time and the expected
        // newest-first order would not be fixed.
        Thread.sleep(1100); // times are whole seconds
        history.addPlayHistory(detail("老街笑传", "t02"), InitApp.LINE1_HOST + "movie/t02/", "線路1", "第02集");

        PlayHistoryActivity activity = open(1);
        assertEquals(Arrays.asList("老街笑传", "星海归途"), titles(activity));

        // Child 0 is the newest entry. The positive button confirms the delete, and idle runs the
        // queued deletion and list refresh before the checks.
        rows(activity).getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Arrays.asList("星海归途"), titles(activity));
        // Checks the store as well as the list, so a row dropped only from the view would fail
        // here.
        assertEquals(1, history.getPlayHistories().size());
        assertEquals("星海归途", history.getPlayHistories().get(0).title);
    }

    @Test
    public void favouriteShowsUnderFavouritesAndOpensItsDetailPage() {
        String page = InitApp.LINE1_HOST + "movie/t03/";
        new CollectDao().addCollect(detail("疾风追击", "t03"), page, "線路1");

        PlayHistoryActivity activity = open(2);
        assertEquals(Arrays.asList("疾风追击"), titles(activity));

        rows(activity).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welvenex.fvideo.module.detail.DetailActivity", next.getComponent().getClassName());
        // The extra is the page url passed to addCollect, not the cover url set in detail.
        assertEquals(page, next.getStringExtra("url"));
    }

    @Test
    public void noImageModeOnMobileDataLoadsNoCover() {
        // Robolectric's device is on mobile data.
        ConfigPrefs.putBoolean("noImageMode", true);
        new PlayHistoryDao().addPlayHistory(detail("星海归途", "t01"), InitApp.LINE1_HOST + "movie/t01/", "線路1", "第01集");

        ImageView cover = (ImageView) rows(open(1)).getChildAt(0).findViewById(R.id.video_img);
        // Glide tags each view it loads into.
        assertNull(cover.getTag());
    }

    /**
     * Only the name and a cover url under LINE1_HOST are set; every other field of Detail keeps
     * its default.
     */
    private static Detail detail(String name, String id) {
        Detail detail = new Detail();
        detail.name = name;
        detail.url = InitApp.LINE1_HOST + "cover/" + id + ".png";
        return detail;
    }

    /** Opens the screen the way the Mine tab does. */
    private static PlayHistoryActivity open(int type) {
        // Robolectric records the intent that start sends instead of launching it, so the activity
        // is built by hand from that intent and gets the same extras the Mine tab gives it.
        PlayHistoryActivity.start(type);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Measures and lays out at 1080 by 1920 on each call, so rows added or removed since the last
     * call exist as child views before they are read.
     */
    private static RecyclerView rows(PlayHistoryActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> titles(PlayHistoryActivity activity) {
        RecyclerView list = rows(activity);
        List<String> titles = new ArrayList<>();
        // Counts only child views that exist after layout; the few rows these tests write all fit
        // on the 1920-pixel screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.video_name_tv)).getText().toString());
        }
        return titles;
    }
}
