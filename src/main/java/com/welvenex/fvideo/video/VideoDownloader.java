/*
 * Singleton that turns each AddDownloadTaskEvent into a background download on a two-thread pool.
 * onAddDownloadTask builds a DownloadTask, registers it in the insertion-ordered tasks map keyed
 * by URL, and hands it to download. download writes to a temporary path, as one file or, through
 * downloadPlaylist, as a folder, then renames the result onto the final path. A finished task
 * leaves the map; a failed one stays with state "error" until a new request for the same URL
 * replaces it. The map is used from the event thread, the pool and the UI, so every access locks
 * on it.
 */
package com.welvenex.fvideo.video;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.network.RetrofitFactory;
import com.welvenex.fvideo.video.entity.DownloadTask;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.video.event.AddDownloadTaskEvent;
import com.welvenex.fvideo.video.event.RefreshEvent;
import com.welvenex.fvideo.video.event.ToastMessageEvent;
import com.welvenex.fvideo.video.util.FileUtils;
import com.welvenex.fvideo.video.util.MediaTypeUtils;
import lib.log.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Downloads the videos asked for with AddDownloadTaskEvent into InitApp.videoStore.downloadPath,
 * a DownloadTask per video (by URL) while it runs. A file is written as "name.ext" plus the
 * store's unfinished ending and renamed when done; an m3u8 becomes a folder "name" holding
 * index.m3u8 with its segments, videoTitle and videoCover (what FileFragment lists). Progress and
 * the end post RefreshEvent; the end also posts a ToastMessageEvent. Started with the app.
 */
public class VideoDownloader {

    /**
     * Created by synchronized getInstance; the constructor registers with EventBus, so a second
     * instance would also receive every AddDownloadTaskEvent.
     */
    private static VideoDownloader instance;

    /**
     * Guarded by its own monitor. LinkedHashMap keeps insertion order, and putting again an
     * existing key (a failed URL) keeps that entry's original place.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /**
     * At most two downloads run at once; more tasks wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final OkHttpClient client;

    public static synchronized VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }

    private VideoDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // The socket factory of the app's other clients: the platform's default trust, as for HTTPS pages.
        RetrofitFactory.useDefaultCertificateChecks(builder);
        client = builder.build();
        // The subscriber is live from the first getInstance call and is never unregistered.
        EventBus.getDefault().register(this);
    }

    /**
     * The tasks waiting, running or failed, in the order they were added.
     */
    public List<DownloadTask> getTasks() {
        synchronized (tasks) {
            // Returns a copy, so callers can iterate while downloads add or remove entries.
            return new ArrayList<>(tasks.values());
        }
    }

    @Subscribe
    public void onAddDownloadTask(AddDownloadTaskEvent event) {
        VideoInfo info = event.getVideoInfo();
        String url = info.getUrl();
        // For example ".../v/index.m3u8?k=1" gives "m3u8", and ".../play?id=3" gives "mp4" through
        // extension's fallback.
        String ext = extension(url);
        // A slash would create a sub-folder under downloadPath, so each one becomes an underscore.
        String name = info.getFileName().replace('/', '_');
        // Name "abc" with ext "mp4" gives downloadPath/abc.mp4; with m3u8 the path is
        // downloadPath/abc, which becomes a folder.
        String path = InitApp.videoStore.downloadPath + File.separator + ("m3u8".equals(ext) ? name : name + "." + ext);
        // pageTitle carries the cover, as in the downloads list.
        final DownloadTask task = new DownloadTask(url, url, path, name, info.getThumbnailUrl(), null,
                info.getSourcePageUrl(), 0L, null);
        synchronized (tasks) {
            DownloadTask running = tasks.get(url);
            // A URL that is already waiting or downloading is ignored; a failed one is replaced by
            // the new task and tried again.
            if (running != null && !"error".equals(running.getState())) {
                return;
            }
            tasks.put(url, task);
        }
        // Lets the list show the new task before the pool starts it.
        EventBus.getDefault().post(new RefreshEvent());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void download(DownloadTask task) {
        // Runs on a pool thread; the UI reads this task's state and counters on each RefreshEvent.
        task.setState("downloading");
        File target = new File(task.getPath());
        // The single file and the playlist folder are both written under this name, so a finished
        // download appears at target only through the rename below.
        File temp = new File(task.getPath() + InitApp.videoStore.fileNameSuffix);
        try {
            if ("m3u8".equals(extension(task.getUrl()))) {
                downloadPlaylist(task, temp);
            } else {
                try (Response response = get(task.getUrl(), task.getReferer())) {
                    // contentLength is -1 when the server sends no length, so the list then shows
                    // only a byte count.
                    task.setTotalSize(response.body().contentLength());
                    copy(task, response.body().byteStream(), temp);
                }
            }
            // deleteDir also deletes a plain file, so an earlier download at the same path is
            // replaced by this one.
            FileUtils.deleteDir(target.getPath());
            if (!temp.renameTo(target)) {
                throw new IOException("can't rename " + temp);
            }
            synchronized (tasks) {
                // Finished tasks leave the list; only waiting, running and failed ones remain.
                tasks.remove(task.getKey());
            }
            EventBus.getDefault().post(new ToastMessageEvent(task.getFileName() + " 下载完成"));
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, e.g. the IllegalStateException from firstUri, so the
            // task is marked failed instead of the error escaping the pool thread.
            Logger.log("download failed " + task.getUrl() + ": " + e);
            // valueOf turns a null exception message into the text "null" instead of passing null
            // on.
            task.setErrorMessage(String.valueOf(e.getMessage()));
            task.setState("error");
            // Removes the partial temporary file or folder; target is left as it was.
            FileUtils.deleteDir(temp.getPath());
            EventBus.getDefault().post(new ToastMessageEvent(task.getFileName() + " 下载失败"));
        }
        // Posted after success and failure alike, so the list drops the task or shows it as
        // failed.
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * The segments are saved as 0.ts, 1.ts... and index.m3u8 names them; a master playlist is
     * followed to its first stream.
     */
    private void downloadPlaylist(DownloadTask task, File dir) throws IOException {
        HttpUrl url = HttpUrl.parse(task.getUrl());
        String playlist = getText(url, task.getReferer());
        // A master playlist lists variant streams rather than segments. Only the first variant is
        // fetched, with its URI resolved against the master's URL.
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            url = url.resolve(firstUri(playlist));
            playlist = getText(url, task.getReferer());
        }
        dir.mkdirs();
        int count = 0;
        // The first pass counts URI lines (not blank and not starting with "#"), so totalSize is a
        // segment count; 3 of 12 done shows 25%.
        for (String line : playlist.split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                count++;
            }
        }
        task.setTotalSize(count);
        StringBuilder index = new StringBuilder();
        int n = 0;
        // The second pass copies tags and blank lines as they are and replaces each URI line with
        // its local segment name. So "#EXTINF:10,", "seg-a.ts", "#EXTINF:10,", "seg-b.ts" become
        // "#EXTINF:10,", "0.ts", "#EXTINF:10,", "1.ts", and index.m3u8 plays from the folder.
        for (String line : playlist.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                index.append(line).append('\n');
                continue;
            }
            String segment = n + ".ts";
            // Relative URIs resolve against the media playlist's URL, so "seg-a.ts" next to
            // .../v/index.m3u8 becomes .../v/seg-a.ts.
            try (Response response = get(url.resolve(line.trim()).toString(), task.getReferer())) {
                copy(task, response.body().byteStream(), new File(dir, segment));
            }
            index.append(segment).append('\n');
            task.setDownloaded(++n);
            EventBus.getDefault().post(new RefreshEvent());
        }
        write(new File(dir, "index.m3u8"), index.toString());
        write(new File(dir, "videoTitle"), task.getFileName());
        // Written empty when the task has no cover.
        write(new File(dir, "videoCover"), task.getPageTitle() == null ? "" : task.getPageTitle());
    }

    /**
     * The extension of the URL's file name ("m3u8", "mp4"...), "mp4" when it names no video type.
     */
    private static String extension(String url) {
        List<String> segments = HttpUrl.parse(url).pathSegments();
        // getExtension returns "" when the last segment has no dot, and for a URL ending in "/"
        // the last segment is "". Neither is a video type, so both fall back to "mp4".
        String ext = FileUtils.getExtension(segments.get(segments.size() - 1)).toLowerCase(Locale.US);
        return MediaTypeUtils.isVideoType(ext) ? ext : "mp4";
    }

    private static String firstUri(String playlist) {
        for (String line : playlist.split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                return line.trim();
            }
        }
        // Reached when a master playlist has no URI line.
        throw new IllegalStateException("no stream in the playlist");
    }

    private Response get(String url, String referer) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (referer != null) {
            request.header("Referer", referer);
        }
        Response response = client.newCall(request.build()).execute();
        // A non-2xx response is closed here and becomes an IOException, so callers only get a
        // successful response, which they must close.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response;
    }

    private String getText(HttpUrl url, String referer) throws IOException {
        try (Response response = get(url.toString(), referer)) {
            // Reads the whole body into memory; it is used only for playlists.
            return response.body().string();
        }
    }

    /**
     * Adds what is written to the task's progress (bytes), posting RefreshEvent at most once a
     * second; a plain file's downloaded count is its bytes.
     */
    private void copy(DownloadTask task, InputStream in, File file) throws IOException {
        // For an m3u8 task, downloadPlaylist sets the downloaded count per segment instead, so
        // here only the byte counter grows.
        boolean plainFile = !"m3u8".equals(extension(task.getUrl()));
        long posted = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // The counter adds up over every copy call for the task, so for a playlist it
                // totals the bytes of all segments so far.
                long progress = task.getProgress().addAndGet(read);
                if (plainFile) {
                    task.setDownloaded(progress);
                }
                // Posts at most one RefreshEvent per second from byte progress. A copy that ends
                // within a second posts none here; download posts the final one.
                if (System.currentTimeMillis() - posted >= 1000) {
                    posted = System.currentTimeMillis();
                    EventBus.getDefault().post(new RefreshEvent());
                }
            }
        }
    }

    private static void write(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
