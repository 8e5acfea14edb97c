/*
 * Drives VideoDownloader by posting AddDownloadTaskEvent on the default EventBus and then polling.
 * Download work runs off the main thread, so each wait sleeps and idles the main looper until a
 * toast, a row or a count appears. A local site started before each test serves the media, while
 * MockWebServer supplies a throttled body for the progress test. Results are checked on disk under
 * InitApp.videoStore.downloadPath, in the task list of VideoDownloader.getInstance(), and in
 * DownListActvity's two pages: 下载中 at index 0 and 已完成 at index 1.
 */
package com.welvenex.fvideo.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.video.activity.DownListActvity;
import com.welvenex.fvideo.video.entity.DownloadTask;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.video.event.AddDownloadTaskEvent;
import com.welvenex.fvideo.video.util.FileUtils;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.site.StandInSite;

/**
 * The downloader started with the app takes AddDownloadTaskEvent and writes the video into the
 * download folder: a file, or for an m3u8 (the resolver's is HTTPS) the folder the downloads list
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {

    @Before
    public void startSite() throws Exception {
        // Started before every test so the media URLs used below are served.
        StandInSite.start();
    }

    private static void download(String url, String name) {
        // The file name sets the output name; in the m3u8 case the thumbnail ends up in the
        // folder's videoCover file.
        VideoInfo info = new VideoInfo();
        info.setUrl(url);
        info.setFileName(name);
        info.setThumbnailUrl("http://m.kkkkwo.com/cover/t01.png");
        EventBus.getDefault().post(new AddDownloadTaskEvent(info));
    }

    /** Waits until the toast that ends a download shows. */
    private static String awaitToast() throws InterruptedException {
        // Polls at most 500 times at 20 ms, about 10 s, idling the main looper each time so the
        // downloader's posted toast gets shown; returns null if no toast came.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean isRunning(String url) {
        for (DownloadTask task : VideoDownloader.getInstance().getTasks()) {
            // A task counts as running when its URL matches and its state is anything other than
            // error.
            if (task.getUrl().equals(url) && !"error".equals(task.getState())) return true;
        }
        return false;
    }

    @Test
    public void fileLandsInTheDownloadFolderUnderItsName() throws Exception {
        download("http://m.kkkkwo.com/media/t01-1-1.mp4", "星辰大海-第1集");

        assertEquals("星辰大海-第1集 下载完成", awaitToast());
        File dir = new File(InitApp.videoStore.downloadPath);
        File file = new File(dir, "星辰大海-第1集.mp4");
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(24, bytes.length);
        // Bytes 4 to 7 hold the type of the first MP4 box, ftyp; the single directory entry shows
        // that no other file is left beside it.
        assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
        assertArrayEquals(new String[] {"星辰大海-第1集.mp4"}, dir.list());
        assertFalse(isRunning("http://m.kkkkwo.com/media/t01-1-1.mp4"));
    }

    @Test
    public void httpsM3u8OfTheResolverBecomesAFolderWithIndexTitleAndCover() throws Exception {
        download("https://1717.jiexilaikan.com/m3u8/t04-0-1/index.m3u8", "山河人家-第01集");

        assertEquals("山河人家-第01集 下载完成", awaitToast());
        // An m3u8 is stored as a folder named after the file name, holding the rewritten playlist,
        // its segments and text files for the title and cover.
        String folder = InitApp.videoStore.downloadPath + File.separator + "山河人家-第01集";
        String index = FileUtils.readText(folder + "/index.m3u8");
        // The playlist keeps one 10-second segment renamed 0.ts; 188 bytes is one MPEG transport
        // stream packet.
        assertTrue(index, index.startsWith("#EXTM3U\n") && index.contains("#EXTINF:10.0,\n0.ts\n"));
        assertEquals(188, new File(folder, "0.ts").length());
        assertEquals("山河人家-第01集", FileUtils.readText(folder + "/videoTitle"));
        assertEquals("http://m.kkkkwo.com/cover/t01.png", FileUtils.readText(folder + "/videoCover"));
    }

    @Test
    public void runningDownloadIsListedUnderDowningWithItsProgress() throws Exception {
        MockWebServer server = new MockWebServer();
        // 64 KiB released at 8 KiB per second takes about 8 s, long enough to see a partial
        // percentage.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(8 * 1024, 1, TimeUnit.SECONDS));
        // Bound to the loopback interface on any free port; the downloads screen is opened before
        // the download starts.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ActivityController<DownListActvity> screen = Robolectric.buildActivity(DownListActvity.class).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.down_tb_vp);
        assertEquals("下载中", pager.getAdapter().getPageTitle(0));
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        download(server.url("/slow.mp4").toString(), "慢片");

        String progress = null;
        // Polls up to 400 times at 20 ms. The pattern needs a one- or two-digit percentage from 1
        // to 99, two spaces and a size with two decimals, such as 12%  8.00 KB, so neither 0% nor
        // 100% counts.
        for (int i = 0; i < 400 && (progress == null || !progress.matches("[1-9]\\d?%  \\d+\\.\\d\\d KB")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getAdapter().getCount() == 1 ? list.getAdapter().getView(0, null, list) : null;
            progress = row == null ? null : ((TextView) row.findViewById(R.id.localItemFileSize)).getText().toString();
        }
        assertTrue(progress, progress.matches("[1-9]\\d?%  \\d+\\.\\d\\d KB"));
        assertEquals("慢片 下载完成", awaitToast());
        screen.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void doneListTakesEachFolderScanOnTheMainThread() throws Exception {
        File dir = new File(InitApp.videoStore.downloadPath);
        dir.mkdirs();
        Files.write(new File(dir, "旧片一.mp4").toPath(), new byte[24]);
        ActivityController<DownListActvity> screen = Robolectric.buildActivity(DownListActvity.class).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.down_tb_vp);
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // The scan runs off the main thread; the sleep gives it time, and the idle delivers its
        // result.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        // The list view's data changes only on the main thread, where it is told of the change.
        Files.write(new File(dir, "旧片二.mp4").toPath(), new byte[24]);
        Thread.sleep(1500);
        // Still 1 after the sleep, because the new scan's result waits on the main looper until it
        // is idled.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        screen.pause().stop().destroy();
    }

    @Test
    public void failedDownloadLeavesNoFileAndStaysListedAsFailed() throws Exception {
        String url = "http://m.kkkkwo.com/media/none-1-1.mp4";
        download(url, "无此片");

        assertEquals("无此片 下载失败", awaitToast());
        // A failed download leaves the folder empty, while its task stays in the list with state
        // error.
        assertEquals(0, new File(InitApp.videoStore.downloadPath).list().length);
        DownloadTask failed = null;
        for (DownloadTask task : VideoDownloader.getInstance().getTasks()) {
            if (task.getUrl().equals(url)) failed = task;
        }
        assertEquals("error", failed.getState());
    }
}
