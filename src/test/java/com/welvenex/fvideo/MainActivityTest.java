/*
 * Each test builds MainActivity with Robolectric and runs the main looper by hand through idle,
 * polling with a real-time limit where loading happens off the main thread. Update offers come
 * from a system property named after MainActivity.UPDATE_KEY, set before the activity is built and
 * cleared in tearDown. The line-switch test ties the line dialog, ConfigPrefs, the mine tab's line
 * label and the home tab's fragment type together.
 */
package com.welvenex.fvideo;

import static com.welvenex.fvideo.TestSupport.idle;
import static com.welvenex.fvideo.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.module.mine.MineFragment;
import com.welvenex.fvideo.module.recommend.HomeFragment;
import com.welvenex.fvideo.module.recommend.RecommendBBJTab;
import com.welvenex.fvideo.module.recommend.RecommendKKMTab;
import com.welvenex.fvideo.module.search.SearchActivity;
import com.welvenex.fvideo.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.drakeet.multitype.MultiTypeAdapter;
import standin.site.StandInSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher: its tabs, the line switch and the update check, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInSite.start();
        // Statics outlive Robolectric's per-test application: start from this test's own state.
        setStatic(ConfigPrefs.class, "preferences", null);
        ConfigPrefs.init(RuntimeEnvironment.getApplication());
        // The cached fragment instances are cleared too, so the activity built in each test gets
        // tab fragments of its own.
        setStatic(RecommendKKMTab.class, "instance", null);
        setStatic(RecommendBBJTab.class, "instance", null);
        setStatic(MineFragment.class, "instance", null);
        // Line one is the starting host for every test, whatever an earlier test chose.
        InitApp.baseUrl = InitApp.LINE1_HOST;
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps one test's update offer out of the next test.
        System.clearProperty("remoteconfig." + MainActivity.UPDATE_KEY);
        setStatic(ConfigPrefs.class, "preferences", null);
    }

    @Test
    public void launcherShowsItsTabsAndLineOneHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RadioGroup bar = (RadioGroup) activity.findViewById(R.id.main_tab_rg);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            labels.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        // Six labels, read in radio-button order.
        assertEquals("[首页, 找片, 直播, VIP, 发现, 我的]", labels.toString());
        assertTrue(home(activity) instanceof RecommendKKMTab);
        assertTrue(home(activity).isVisible());
        // Line one's home tab is RecommendKKMTab, and its hot page lists a film whose link
        // contains movie/t01/.
        assertTrue(homeLinks(activity).contains("movie/t01/"));
    }

    @Test
    public void homeSearchEntryOpensSearchOnHotKeywordsAndHistory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View entry = home(activity).getView().findViewById(R.id.search_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());

        // Robolectric only records the started activity, so the test builds SearchActivity itself
        // from the captured intent.
        entry.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.hotword_layout).getVisibility());
    }

    @Test
    public void choosingLineTwoStoresItAndReloadsHomeFromLineTwo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for line one's films first makes sure the home tab had loaded before the line
        // changes.
        homeLinks(activity);
        ((RadioGroup) activity.findViewById(R.id.main_tab_rg)).check(R.id.tab_mine_rb);
        idle();

        activity.showLineDialog();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.getRecyclerView();
        assertEquals("線路2", ((TextView) rows.getChildAt(1).findViewById(R.id.md_title)).getText().toString());
        // Row index 1 is the second line; tapping it stores host index 1 and its name.
        rows.getChildAt(1).performClick();
        idle();

        assertEquals(1, ConfigPrefs.getHostInt());
        assertEquals("線路2", ConfigPrefs.getHostname());
        TextView lineName = (TextView) MineFragment.getInstance().getView().findViewById(R.id.line_name);
        assertEquals("線路2", lineName.getText().toString());
        ((RadioGroup) activity.findViewById(R.id.main_tab_rg)).check(R.id.tab_home_rb);
        assertTrue(home(activity) instanceof RecommendBBJTab);
        assertTrue(homeLinks(activity).contains("dy/t01/"));
    }

    @Test
    public void newerVersionInRemoteConfigIsOfferedAndItsFlagsStored() throws Exception {
        // versionCode 2 counts as newer here, while 1 in the up-to-date test does not. The flags
        // are stored as read: liwu false turns the gift flag off, shenhe true sets reviewing, and
        // the nomal list makes isNormalMode true.
        System.setProperty("remoteconfig." + MainActivity.UPDATE_KEY, "{\"versionCode\":2,\"desc\":\"新版说明\","
                + "\"downloadUrl\":\"http://m.kkkkwo.com/app.apk\",\"liwu\":false,\"shenhe\":true,\"nomal\":[\"1.0\"]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", dialog.getTitleView().getText().toString());
        assertEquals("新版说明", dialog.getContentView().getText().toString());
        // Without a constraint field the dialog can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());
        assertFalse(ConfigPrefs.isLiwuEnabled());
        assertTrue(ConfigPrefs.isReviewing());
        assertTrue(ConfigPrefs.isNormalMode());

        // The positive button opens downloadUrl with ACTION_VIEW.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.kkkkwo.com/app.apk", download.getDataString());
    }

    @Test
    public void requiredUpdateCannotBeCancelled() throws Exception {
        // constraint true makes the dialog non-cancelable, hides the negative button and keeps it
        // showing after the positive button is tapped.
        System.setProperty("remoteconfig." + MainActivity.UPDATE_KEY,
                "{\"versionCode\":2,\"constraint\":true,\"downloadUrl\":\"http://m.kkkkwo.com/app.apk\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void checkUpdateSaysUpToDateWhenNoNewerVersion() throws Exception {
        // The launch-time check stays silent when nothing is newer; the explicit checkUpdate(true)
        // reports it with a toast.
        System.setProperty("remoteconfig." + MainActivity.UPDATE_KEY, "{\"versionCode\":1}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        activity.checkUpdate(true);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOpensTheAdScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back starts the ad screen and finishes the launcher.
        activity.onBackPressed();
        assertEquals("com.welvenex.fvideo.module.ad.AdActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Tab fragments are added under their radio button's id as a string tag.
     */
    private static Fragment home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_home_rb));
    }

    /** Waits for the home tab's hot page to load and returns the links of its films. */
    private static List<String> homeLinks(final MainActivity activity) throws Exception {
        // Only pages that are HomeFragment instances and already have a view are read, and only
        // Movie items count.
        final List<String> links = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is rebuilt on each poll, so links from an earlier pass are not counted
                // twice.
                links.clear();
                for (Fragment page : home(activity).getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeFragment && page.getView() != null) {
                        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
                            if (item instanceof Movie) {
                                links.add(((Movie) item).link);
                            }
                        }
                    }
                }
                // Done as soon as any film link is present.
                return !links.isEmpty();
            }
        });
        return links;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The limit is 10 s of real time; each round idles the main looper and sleeps 20 ms so
        // background loading can post its results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
