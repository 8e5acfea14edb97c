/*
 * Drives the app from the detail page to the player under Robolectric. play opens DetailActivity
 * on PAGE, picks the 在线1 line and taps an episode in the grid. It then builds NewVodPlayerActivity
 * from the intent the detail screen fired and waits for the shared video view to play. Every test
 * reads state from the one IjkVideoView held by FloatPlayerManager, and setUp gives each episode's
 * media its own length, so a duration tells which episode is loaded. Each controller built goes
 * into opened, which tearDown pauses, stops and destroys in order.
 */
package com.welvenex.fvideo.video;

import static com.welvenex.fvideo.TestSupport.advanceClock;
import static com.welvenex.fvideo.TestSupport.await;
import static com.welvenex.fvideo.TestSupport.freshStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fv.gaga.player.player.IjkVideoView;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.device.NetworkStateService;
import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.dao.PlayHistoryDao;
import com.welvenex.fvideo.database.AppDatabaseHelper;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.network.KankanRetrofitFactory;
import com.welvenex.fvideo.util.FloatPlayerManager;
import com.welvenex.fvideo.widget.tag.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * An episode tapped on the detail page of 山河人家 (eight episodes, line 在线1 of the stand-in site)
 * resolves and plays in the player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVodPlayerActivityTest {
    /**
     * Detail page URL on the 在线1 line's host; play passes it as the url extra, and the completion
     * test expects it back as the history link.
     */
    private static final String PAGE = InitApp.LINE1_HOST + "tv/t04/";
    /**
     * Every activity controller a test builds, kept so tearDown can take each one through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<NewVodPlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        // Each class is followed by the name of one of its static fields, as freshStart takes
        // them.
        freshStart(AppDatabaseHelper.class, "database", AppDatabaseHelper.class, "instance",
                KankanRetrofitFactory.class, "retrofit", FloatPlayerManager.class, "instance");
        // The shadow player's part: each episode's media, its length telling which one is loaded.
        for (int episode = 1; episode <= 8; episode++) {
            // Episode e gets a length of 60000 + e*1000 ms and a 100 ms preparation delay, so
            // episode 3 reports 63000 and episode 8 reports 68000.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://1717.jiexilaikan.com/m3u8/t04-0-" + episode + "/index.m3u8"),
                    new ShadowMediaPlayer.MediaInfo(60000 + episode * 1000, 100));
        }
    }

    @After
    public void tearDown() {
        // Cleared after every test, since videoAdShowsWhenTheRemoteConfigSaysSo sets it and the
        // first test checks that no ad is shown.
        System.clearProperty("remoteconfig.playAd");
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tappedEpisodePlaysWithItsTitleAndHighlightAndPausesThroughTheController() {
        // Index 2 is the third grid item, 第03集, whose media was given 60000 + 3*1000 = 63000 ms,
        // which the duration check confirms.
        NewVodPlayerActivity activity = play(2);
        IjkVideoView video = FloatPlayerManager.getInstance().getVideoView();

        assertEquals(IjkVideoView.STATE_PLAYING, video.getCurrentPlayState());
        assertEquals(63000, video.getDuration());
        assertEquals("山河人家-第03集", ((TextView) activity.findViewById(R.id.video_title_tv)).getText().toString());
        // Both the page list and the album list must mark exactly that one episode, because
        // highlighted returns every row drawn in the highlight colour.
        assertEquals("[第03集]", highlighted((RecyclerView) activity.findViewById(R.id.play_page_rv)).toString());
        assertEquals("[第03集]", highlighted((RecyclerView) activity.findViewById(R.id.album_list)).toString());
        // The video ad waits for the remote config to say "1".
        assertTrue(ShadowLog.getLogsForTag("SmartAd").stream().noneMatch(log -> log.msg.equals("shown")));

        // The same control toggles playback: the first click pauses and the second resumes, with
        // the state checked after each.
        View playButton = activity.findViewById(R.id.play);
        playButton.performClick();
        assertEquals(IjkVideoView.STATE_PAUSED, video.getCurrentPlayState());
        playButton.performClick();
        assertEquals(IjkVideoView.STATE_PLAYING, video.getCurrentPlayState());
    }

    @Test
    public void completionPlaysTheNextEpisodeAndRecordsItAndTheLastHasNoNext() {
        // Index 6 is 第07集, 67000 ms long; advancing 68000 ms runs past its end, so completion
        // starts 第08集, whose 68000 ms duration and title prove the switch.
        NewVodPlayerActivity activity = play(6);
        IjkVideoView video = FloatPlayerManager.getInstance().getVideoView();

        advanceClock(68000);
        awaitPlaying(video);
        assertEquals("自动播放下一集", ShadowToast.getTextOfLatestToast());
        assertEquals(68000, video.getDuration());
        assertEquals("山河人家-第08集", ((TextView) activity.findViewById(R.id.video_title_tv)).getText().toString());
        assertEquals("[第08集]", highlighted((RecyclerView) activity.findViewById(R.id.play_page_rv)).toString());
        // The first play history entry must describe the episode just auto-played, linked back to
        // PAGE with the episode name as its level.
        Movie history = new PlayHistoryDao().getPlayHistories().get(0);
        assertEquals("山河人家", history.title);
        assertEquals(PAGE, history.link);
        assertEquals("第08集", history.level);

        // Another 69000 ms runs past 第08集's 68000 ms; with no next episode, the state read here
        // must stay the same after the tap below, which only shows the last-episode toast.
        advanceClock(69000);
        assertEquals(5, video.getCurrentPlayState());
        activity.findViewById(R.id.download_layout).performClick();
        assertEquals("已经是最后一集了", ShadowToast.getTextOfLatestToast());
        assertEquals(5, video.getCurrentPlayState());
    }

    @Test
    public void renewAfterAFailedResolveResolvesTheChosenEpisodeAgain() {
        // Starts on 第01集 (61000 ms), so a later 62000 ms duration can only mean 第02集 was loaded.
        NewVodPlayerActivity activity = play(0);
        IjkVideoView video = FloatPlayerManager.getInstance().getVideoView();
        ConnectivityManager connectivity = (ConnectivityManager) InitApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the connection after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // Offline, the chosen episode's page can't be read: the retry layout shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView album = (RecyclerView) activity.findViewById(R.id.play_page_rv);
        // Laid out first so the album rows exist as children to search and click.
        layOut(album);
        for (int i = 0; i < album.getChildCount(); i++) {
            if ("第02集".equals(((TextView) album.getChildAt(i).findViewById(R.id.album_tv)).getText().toString())) {
                album.getChildAt(i).performClick();
            }
        }
        View retry = activity.findViewById(R.id.retry_layout);
        await(() -> retry.getVisibility() == View.VISIBLE);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.renew).performClick();
        // 62000 ms is 60000 + 2*1000, episode 2, so renew loaded the episode tapped while offline
        // rather than reloading 第01集.
        await(() -> video.getDuration() == 62000);
        assertEquals(IjkVideoView.STATE_PLAYING, video.getCurrentPlayState());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void videoAdShowsWhenTheRemoteConfigSaysSo() {
        // Set before play so the player reads "1" when it starts; tearDown clears it.
        System.setProperty("remoteconfig.playAd", "1");
        play(0);

        assertTrue(ShadowLog.getLogsForTag("SmartAd").stream().anyMatch(log -> log.msg.equals("shown")));
    }

    @Test
    public void castButtonRunsTheRefusedLicenceCheckAndOpensNoCastWindow() {
        NewVodPlayerActivity activity = play(0);

        activity.findViewById(R.id.airplay_tv).performClick();
        // Lets the work the click posted run before the started service and the link control are
        // checked.
        advanceClock(100);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkStateService.class.getName(), service.getComponent().getClassName());
        // The context and the play-window callback both stay null and no activity is started, so
        // no cast window opens.
        assertNull(HpplayLinkControl.getInstance().getContext());
        assertNull(HpplayLinkControl.getInstance().getHpplayWindowPlayCallBack());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the detail page, picks line 在线1, taps the episode at index and opens the player it starts. */
    private NewVodPlayerActivity play(int index) {
        // setup() drives the detail screen through create, start and resume; its content loads
        // asynchronously, hence the wait for the pager adapter.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(InitApp.appContext, DetailActivity.class).putExtra("url", PAGE)).setup();
        opened.add(detail);
        ViewPager pager = (ViewPager) detail.get().findViewById(R.id.view_pager_news);
        await(() -> pager.getAdapter() != null);
        // instantiateItem returns the fragment for page 0, whose view holds the line tags and the
        // episode grid.
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        FlowTagLayout tags = (FlowTagLayout) list.findViewById(R.id.video_ft);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Clicks the 在线1 tag only when it is not already selected, so a line that is already
            // chosen is left as it is.
            if ("在线1".equals(tags.getAdapter().getItem(i)) && !tags.getChildAt(i).isSelected()) {
                tags.getChildAt(i).performClick();
            }
        }
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recycler_view);
        layOut(grid);
        // The grid is laid out first because findViewHolderForAdapterPosition returns null for
        // positions with no bound row.
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        // peek leaves the intent queued while waiting; getNextStartedActivity below takes it to
        // build the player.
        await(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);

        player = Robolectric.buildActivity(NewVodPlayerActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup();
        opened.add(player);
        awaitPlaying(FloatPlayerManager.getInstance().getVideoView());
        return player.get();
    }

    /** The episode names whose rows the grid draws highlighted. */
    private static List<String> highlighted(RecyclerView grid) {
        layOut(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView row = (TextView) grid.getChildAt(i).findViewById(R.id.album_tv);
            // A row counts as highlighted when its text colour is exactly 0xFFFFFFFF, opaque white
            // as an ARGB int.
            if (row.getCurrentTextColor() == 0xFFFFFFFF) {
                names.add(row.getText().toString());
            }
        }
        return names;
    }

    private static void layOut(RecyclerView grid) {
        // Exactly 1080 px wide and unbounded in height, so the grid takes whatever height its rows
        // need and is then placed at the top left.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
    }

    private static void awaitPlaying(IjkVideoView video) {
        // Polls until the state is STATE_PLAYING; called after each step that starts or switches
        // playback.
        await(() -> video.getCurrentPlayState() == IjkVideoView.STATE_PLAYING);
    }
}
