/*
 * Runs on its own daemon thread and takes FileRef tasks from a queue it shares with the producer.
 * It probes each media URL with a GET that carries the page as Referer, records each video in the
 * shared videoInfos map keyed by media URL, and posts it as a VideoInfoEvent. A failed or
 * non-video response posts nothing and leaves the map alone, so the URL is probed again if it is
 * queued again. An interrupt while waiting on the queue ends the loop.
 */
package com.welvenex.fvideo.video;

import com.welvenex.fvideo.video.entity.FileRef;
import com.welvenex.fvideo.video.entity.VideoInfo;
import com.welvenex.fvideo.video.event.VideoInfoEvent;
import com.welvenex.fvideo.video.util.FileNameUtils;
import com.welvenex.fvideo.video.util.MediaTypeUtils;
import lib.log.core.Logger;

import java.io.IOException;
import java.util.SortedMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the media requests VideoSniffer queues, asks the server what each one is, and records and
 * posts the videos (VideoInfoEvent). A URL already in videoInfos is not asked again: its recorded
 * video is posted again.
 */
public class SniffTaskRunner extends Thread {

    private final LinkedBlockingQueue<FileRef> taskQueue;
    private final SortedMap<String, VideoInfo> videoInfos;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * dir and suffix are the store's download folder and unfinished-file ending; sniffing itself
     * writes no file.
     */
    public SniffTaskRunner(LinkedBlockingQueue<FileRef> taskQueue, SortedMap<String, VideoInfo> videoInfos, String dir, String suffix) {
        super("SniffTaskRunner");
        this.taskQueue = taskQueue;
        this.videoInfos = videoInfos;
        // As a daemon, this thread does not keep the process's VM alive on its own.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            FileRef task;
            try {
                task = taskQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            String mediaUrl = task.getMediaUrl();
            String pageUrl = task.getPageUrl();
            if (videoInfos.containsKey(mediaUrl)) {
                EventBus.getDefault().post(new VideoInfoEvent(videoInfos.get(mediaUrl)));
                continue;
            }
            Request request = new Request.Builder().url(mediaUrl).header("Referer", pageUrl).build();
            // Try-with-resources closes the response on every path, including the continue below.
            try (Response response = client.newCall(request).execute()) {
                String contentType = response.header("Content-Type");
                Logger.log("sniff " + mediaUrl + " -> " + response.code() + " " + contentType);
                // A missing Content-Type header gives null, which isVideoType rejects, so such
                // responses are dropped.
                if (!response.isSuccessful() || !MediaTypeUtils.isVideoType(contentType)) {
                    continue;
                }
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setUrl(mediaUrl);
                videoInfo.setFileName(FileNameUtils.newFileName());
                videoInfo.setSourcePageUrl(pageUrl);
                // Recorded only after a successful video response, so a later repost of this URL
                // keeps the random name from newFileName.
                videoInfos.put(mediaUrl, videoInfo);
                EventBus.getDefault().post(new VideoInfoEvent(videoInfo));
            } catch (IOException | IllegalArgumentException e) {
                // Also catches the IllegalArgumentException that OkHttp's Request.Builder throws
                // for a malformed URL, so one bad task doesn't end the loop.
                Logger.log("sniff failed " + mediaUrl + ": " + e);
            }
        }
    }
}
