/*
 * Checks the player screen's action buttons on one episode that is handed over directly. play
 * starts NewVodPlayerActivity with startWithList from a bare activity and gives it a VideoInfo
 * whose URL is already the mp4. Playback therefore needs no page resolving, and the shadow media
 * player serves a 60000 ms clip. The vip flag in ConfigPrefs, set before play, decides whether
 * download and the floating player open PayActivity or go ahead. Tests read started activities
 * from shadows, answer MaterialDialog dialogs through their neutral button, and follow a
 * downloaded file into DownListActvity and back into the player.
 */
package com.welvenex.fvideo.video;

import static com.welvenex.fvideo.TestSupport.advanceClock;
import static com.welvenex.fvideo.TestSupport.await;
import static com.welvenex.fvideo.TestSupport.freshStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fv.gaga.player.player.IjkVideoView;
import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.pay.PayActivity;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.FloatPlayerManager;
import com.welvenex.fvideo.video.activity.DownListActvity;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.widget.FloatView;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The player screen's buttons on an episode of 星海归途 from the stand-in site: download (VIP), the
 * floating player (VIP), play on the local network and in another player; the downloads screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActionsTest {
    /**
     * The episode's media URL; the local page and the other-player intent must both carry it
     * unchanged.
     */
    private static final String MEDIA = "http://m.kkkkwo.com/media/t01-1-1.mp4";
    /**
     * The permission pair the download asks for, granted and answered together in the VIP download
     * test.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        freshStart(FloatPlayerManager.class, "instance");
        // A 60000 ms clip with a 100 ms preparation delay, registered so the shadow player can
        // prepare MEDIA.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void downloadAndFloatingPlayerOpenPayForAUserWhoIsNotVip() {
        NewVodPlayerActivity activity = play();

        // Without the vip flag, both the download button and the more button lead to PayActivity;
        // assertStarted takes each intent off the queue, so the second check sees only the second
        // launch.
        activity.findViewById(R.id.down_tv).performClick();
        assertStarted(PayActivity.class);
        activity.findViewById(R.id.more).performClick();
        assertStarted(PayActivity.class);
    }

    @Test
    public void vipDownloadLandsInTheFolderAndIsListedPlayedAndDeletedUnderDone() {
        ConfigPrefs.putBoolean("vip", true);
        NewVodPlayerActivity activity = play();

        // The storage notice the first time, then the ad; its end asks for the storage permission.
        activity.findViewById(R.id.down_tv).performClick();
        // The first tap shows the storage notice and then the ad notice, each confirmed in turn;
        // advancing the clock then lets the ad's end request storage.
        assertEquals(activity.getString(R.string.down_tips), confirmLatestDialog());
        assertEquals(activity.getString(R.string.down_video_tips), confirmLatestDialog());
        advanceClock(100);
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow does not call back, so the result is delivered by hand with both
        // permissions granted.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(123, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The file is named from the title and episode passed to startWithList, joined by a
        // hyphen.
        File file = new File(InitApp.videoStore.downloadPath, "星海归途-第01集.mp4");
        await(() -> "星海归途-第01集 下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // the task is added once
        assertEquals(1, ShadowLog.getLogsForTag("Answers").stream().filter(log -> log.msg.startsWith("logCustom Down{")).count());
        // The length matches the 24-byte file VideoDownloaderTest gets for the same mp4.
        assertEquals(24, file.length());

        // The notice shows only once.
        activity.findViewById(R.id.down_tv).performClick();
        // After the first confirmation only the ad notice appears; it is read here without
        // pressing its button.
        assertEquals(activity.getString(R.string.down_video_tips), contentOf(ShadowDialog.getLatestDialog()));

        ActivityController<DownListActvity> downloads = Robolectric.buildActivity(DownListActvity.class).setup();
        opened.add(downloads);
        ViewPager pager = (ViewPager) downloads.get().findViewById(R.id.down_tb_vp);
        // Page 1 is the done tab; it is selected and the clock advanced before its fragment is
        // fetched, and the count is awaited because the list fills asynchronously.
        assertEquals("已完成", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        advanceClock(100);
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        await(() -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0; its title and its delete button are used
        // below.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("星海归途-第01集", ((TextView) row.findViewById(R.id.localItemTitle)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(downloads.get()).getNextStartedActivity();
        // The row click opens the player on the local path, so that path is registered with the
        // shadow player, 5000 ms long, before the player is built.
        assertEquals(file.getPath(), intent.getStringExtra("url"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 100));
        opened.add(Robolectric.buildActivity(NewVodPlayerActivity.class, intent).setup());
        awaitPlaying();

        // Deleting removes the file from disk, and the done list drops to zero rows.
        row.findViewById(R.id.localItemDeleteButton).performClick();
        assertFalse(file.exists());
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void localNetworkPlayServesAPageOfTheVideoAtTheShownAddress() throws Exception {
        Context app = InitApp.appContext;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network on the loopback address, so the address the dialog shows
        // points at this machine and the test can fetch from it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NewVodPlayerActivity activity = play();

        activity.findViewById(R.id.location_tv).performClick();
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.play_tv)).getText().toString();
        // The dialog text is the label 播放地址: followed by the URL; the label is cut off and the
        // rest is fetched with OkHttp.
        assertTrue(shown, shown.startsWith("播放地址:http://127.0.0.1:"));
        Request request = new Request.Builder().url(shown.substring("播放地址:".length())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String page = response.body().string();
            // The served page must carry the episode title and a src attribute naming MEDIA.
            assertTrue(page, page.contains("<title>星海归途-第01集</title>") && page.contains("src=\"" + MEDIA + "\""));
        }
    }

    @Test
    public void vipFloatingPlayerKeepsPlayingInItsWindowAndGoesBackToThePlayerScreen() {
        ConfigPrefs.putBoolean("vip", true);
        // Overlay drawing is allowed so the floating window can open.
        ShadowSettings.setCanDrawOverlays(true);
        NewVodPlayerActivity activity = play();
        IjkVideoView video = FloatPlayerManager.getInstance().getVideoView();

        // The button sits in the top bar, which shows in full screen.
        activity.findViewById(R.id.fullscreen).performClick();
        assertTrue(video.isFullScreen());
        // More hands the same video view to a FloatView: the screen finishes, full screen ends and
        // playback goes on.
        activity.findViewById(R.id.more).performClick();
        advanceClock(100);
        assertTrue(activity.isFinishing());
        assertTrue(video.getParent() instanceof FloatView);
        assertFalse(video.isFullScreen());
        assertEquals(IjkVideoView.STATE_PLAYING, video.getCurrentPlayState());

        ((View) video.getParent()).findViewById(R.id.float_back).performClick();
        // The float's back button starts the player through the application, so the intent is read
        // from its shadow and a new player is built from it.
        Intent back = shadowOf(InitApp.instance).getNextStartedActivity();
        ActivityController<NewVodPlayerActivity> again = Robolectric.buildActivity(NewVodPlayerActivity.class, back).setup();
        opened.add(again);
        assertFalse(FloatPlayerManager.getInstance().isFloating());
        // The same video instance is moved back into the new screen's layout_player, with its more
        // button present and playback not interrupted.
        assertEquals(again.get().findViewById(R.id.layout_player), video.getParent());
        assertNotNull(video.findViewById(R.id.more));
        assertEquals(IjkVideoView.STATE_PLAYING, video.getCurrentPlayState());
    }

    @Test
    public void otherPlayerButtonSendsAVideoViewIntent() {
        NewVodPlayerActivity activity = play();

        activity.findViewById(R.id.third_play_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals(Uri.parse(MEDIA), intent.getData());
    }

    /** The player as a detail-page tap opens it, on episode 第01集 resolved to the stand-in's mp4. */
    private NewVodPlayerActivity play() {
        // A bare Activity serves only as the caller for startWithList; the intent it records
        // starts the player.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        VideoInfo info = new VideoInfo();
        info.setUrl(MEDIA);
        // The title and episode name combine into 星海归途-第01集, which the download file name and the
        // local page title both use.
        NewVodPlayerActivity.startWithList(detail, info, "星海归途", "第01集", null, "http://m.kkkkwo.com/cover/t01.png",
                "http://m.kkkkwo.com/movie/t01/", "科幻片", 0, false);
        ActivityController<NewVodPlayerActivity> player = Robolectric.buildActivity(NewVodPlayerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        opened.add(player);
        awaitPlaying();
        return player.get();
    }

    private static void assertStarted(Class<?> screen) {
        // Read from the application's shadow, where the pay launches are recorded.
        Intent intent = shadowOf(InitApp.instance).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Presses 確定 (the neutral button) on the dialog showing and returns what it said. */
    private static String confirmLatestDialog() {
        // Casts to MaterialDialog, so the latest dialog must be one; its content is read before
        // the button is pressed.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String content = contentOf(dialog);
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        return content;
    }

    private static String contentOf(Dialog dialog) {
        // getContentView is the dialog's message text.
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    private static void awaitPlaying() {
        // The video view is fetched from FloatPlayerManager at call time, after the player is
        // built.
        IjkVideoView video = FloatPlayerManager.getInstance().getVideoView();
        await(() -> video.getCurrentPlayState() == IjkVideoView.STATE_PLAYING);
    }
}
