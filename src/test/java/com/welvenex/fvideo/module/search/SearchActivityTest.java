/*
 * Runs SearchActivity and YPDetailActivity under Robolectric against the site that
 * StandInSite.start serves, covering hot keywords, keyword submission, the three result tabs,
 * search history and cloud-drive rows. A test builds the activity, types a keyword with submit and
 * then polls with waitUntil, which drains the main looper on each pass, until the asynchronous
 * result shows up. Results sit in a ViewPager of fragment pages, and currentList waits for the
 * current page's fragment view before returning its RecyclerView. The history field works on the
 * same database as the activity, so setUp clears it before every test, and tests seed it and read
 * it back directly.
 */
package com.welvenex.fvideo.module.search;

import static com.welvenex.fvideo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.ThemeColors;
import com.welvenex.fvideo.module.YPDetailActivity;
import com.welvenex.fvideo.bean.LoadingEndBean;
import com.welvenex.fvideo.dao.SearchHistoryDao;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.module.pay.PayActivity;

import java.util.List;
import java.util.concurrent.Callable;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.site.StandInSite;

/** The search screen against the stand-in site, on line 1 (the stored line of a fresh install). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Shares the activity's database, letting tests add keywords before launch and check what the
     * screen stored or deleted.
     */
    private final SearchHistoryDao history = new SearchHistoryDao();

    @Before
    public void setUp() throws Exception {
        // Starts serving before any activity in the test sends requests.
        StandInSite.start();
        // The database handle is static and outlives each test's application.
        history.clearSearchHistories();
    }

    @Test
    public void hotKeywordsOfLineOneOpenTheirDetailPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Hot keywords are added as children only after the home page loads, so the test waits for
        // the first one.
        final ViewGroup keywords = (ViewGroup) activity.findViewById(R.id.flexbox_layout);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return keywords.getChildCount() > 0;
            }
        });
        // The stand-in's home page names six hot titles, most watched first.
        assertEquals(6, keywords.getChildCount());
        // Index 1 is the second most watched title.
        TextView second = (TextView) keywords.getChildAt(1);
        assertEquals("星海归途", second.getText().toString());
        assertEquals(ThemeColors.colors[1], ((ColorDrawable) second.getBackground()).getColor());

        // Clicking a keyword opens the title's own detail page directly instead of running a
        // search.
        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://m.kkkkwo.com/movie/t01/", started.getStringExtra("url"));
    }

    @Test
    public void submittedKeywordShowsLineOneResultsAndIsStored() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(activity, "星海");

        // The results pager only exists once the submit has passed its throttle and debounce,
        // hence the wait.
        final ViewPager pager = waitForView(activity, R.id.view_pager_news);
        assertEquals("線路1", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        final RecyclerView list = currentList(pager);
        // A count above 1 means rows beyond the leading ad row have arrived.
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        // An ad row first, then the stand-in's one title matching the keyword.
        assertEquals(2, list.getAdapter().getItemCount());
        // Adapter position 1 skips the ad row.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("星海归途", ((TextView) row.findViewById(R.id.video_name_tv)).getText().toString());
        row.findViewById(R.id.search_rl).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The URL is LINE1_HOST plus the title's path, so the result follows the selected line.
        assertEquals(InitApp.LINE1_HOST + "movie/t01/", started.getStringExtra("url"));

        // The keyword is stored asynchronously, so the test polls instead of asserting once.
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return history.isSearchKeywordExists("星海");
            }
        });
    }

    @Test
    public void resultTabsRebuiltWithTheirViewStayThree() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(activity, "星海");
        waitForView(activity, R.id.view_pager_news);

        android.support.v4.app.Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.result_fl);
        // Detach and then attach destroys and rebuilds the fragment's view while keeping the
        // fragment; the rebuilt pager must still report three pages.
        activity.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();

        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.view_pager_news);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void lineTwoTabResultOpensOnLineTwoHost() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(activity, "星海");

        ViewPager pager = waitForView(activity, R.id.view_pager_news);
        // Tab 0 is 下載 and tab 2 is 線路2.
        pager.setCurrentItem(2);
        assertEquals("線路2", pager.getAdapter().getPageTitle(2));
        final RecyclerView list = currentList(pager);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_rl).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The same keyword opens a path under LINE2_HOST here, so each tab builds its links on its
        // own line's host.
        assertEquals(InitApp.LINE2_HOST + "dy/t01/", started.getStringExtra("url"));
    }

    @Test
    public void keywordWithNoMatchShowsEndOfList() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        submit(activity, "沒有這部片");

        final ViewPager pager = waitForView(activity, R.id.view_pager_news);
        final RecyclerView list = currentList(pager);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Any item counts, since a keyword with no match yields only the end row.
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertOneEndRow(list);

        // The download tab, shown again after the pager let it go, still has one end row.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        idle();
        pager.setCurrentItem(0, false);
        final RecyclerView downloads = currentList(pager);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return downloads.getAdapter().getItemCount() > 0;
            }
        });
        assertOneEndRow(downloads);
    }

    private static void assertOneEndRow(RecyclerView list) {
        // Checks the adapter's items and the laid-out children, so an extra end row in either one
        // fails the test.
        List<?> rows = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0) instanceof LoadingEndBean);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void closeIconDeletesOneRowAndClearEmptiesHistory() throws Exception {
        // Seeded before the activity starts, so the history list shows both keywords when it
        // loads.
        history.addSearchKeyword("甲");
        history.addSearchKeyword("乙");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView rows = (ListView) activity.findViewById(R.id.history_list);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });

        View first = rows.getChildAt(0);
        // Row order is not assumed; the test reads which keyword the first row holds before
        // deleting it.
        String deleted = ((TextView) first.findViewById(R.id.tv_keyword)).getText().toString();
        first.findViewById(R.id.iv_close).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        assertFalse(history.isSearchKeywordExists(deleted));
        assertEquals(1, history.getSearchHistories().size());

        activity.findViewById(R.id.tv_clear).performClick();
        // Clear all asks for confirmation in an AlertDialog, and the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return rows.getChildCount() == 0;
            }
        });
        assertTrue(history.getSearchHistories().isEmpty());
    }

    @Test
    public void cloudDriveRowSendsUserWhoIsNotVipToPay() throws Exception {
        // With "isDown" set, the activity opens straight to the results for "key" on the 下載 tab
        // without anything being typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("key", "星海").putExtra("isDown", true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        final ViewPager pager = waitForView(activity, R.id.view_pager_news);
        assertEquals("下載", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        final RecyclerView list = currentList(pager);
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_rl).performClick();

        // The start is read from the application's shadow, since the pay screen is not recorded on
        // the activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The user of a fresh install is not VIP, so the row leads to payment instead of the
        // content.
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cloudDriveDetailThatFailsToLoadClosesItsLoadingDialog() {
        // This link makes the detail load fail, and the loading dialog must still be dismissed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YPDetailActivity.class)
                .putExtra("link", "http://www.dysfz.vip/movie/gone.html");
        Robolectric.buildActivity(YPDetailActivity.class, intent).setup();
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void cloudDriveDetailOpenedAgainShowsItsOwnLoadingDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YPDetailActivity.class)
                .putExtra("link", "http://www.dysfz.vip/movie/t01.html");
        // The first instance goes through full teardown before a second one is built with the same
        // link.
        Robolectric.buildActivity(YPDetailActivity.class, intent).setup().pause().stop().destroy();
        YPDetailActivity second = Robolectric.buildActivity(YPDetailActivity.class, intent).setup().get();

        // The latest dialog's context wraps the second activity, so the dialog belongs to the new
        // instance and not to the destroyed one.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** Types the keyword into the toolbar's search field and presses enter. */
    private static void submit(SearchActivity activity, String keyword) throws Exception {
        // Drains pending main-looper work so the toolbar menu is inflated before it is queried.
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query at once, as pressing enter does.
        searchView.setQuery(keyword, true);
        // The submit passes a 100 ms throttle and a 300 ms debounce before it acts.
        Thread.sleep(600);
    }

    private static RecyclerView currentList(ViewPager pager) {
        // Takes the page for the current position from the adapter's getItem, then waits until
        // that fragment has a view.
        final android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return page.getView() != null;
            }
        });
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static <T extends View> T waitForView(final SearchActivity activity, final int id) {
        waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        // Unchecked cast: the caller's expected type has to match the view found under the id.
        return (T) activity.findViewById(id);
    }

    private static void waitUntil(Callable<Boolean> condition) {
        // Ten-second deadline; each pass drains the looper, checks the condition, then sleeps 20
        // ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Assertion errors, including the timeout, pass through unchanged; any other exception
            // thrown by a condition is wrapped in an AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
