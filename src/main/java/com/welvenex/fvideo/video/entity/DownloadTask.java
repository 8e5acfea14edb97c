/*
 * Holds one download: its key, source URL, referer, target path, file name, page title and
 * quality, plus its changing status. The three AtomicLong counters are handed out by reference, so
 * callers update them in place through the getters rather than through setters. state starts as
 * "ready" and errorMessage as empty; both, along with totalSize and downloaded, change only
 * through their setters.
 */
package com.welvenex.fvideo.video.entity;

import java.util.concurrent.atomic.AtomicLong;

public class DownloadTask {

    private String key;
    private String url;
    private String path;

    private String quality;
    private String fileName;
    private String pageTitle;
    private String referer;
    /**
     * progress is seeded by the constructor, while lastSample and pendingBytes start at zero.
     * Because the getters return these same objects, a call such as getProgress().addAndGet(n)
     * changes the task itself.
     */
    private AtomicLong progress = new AtomicLong(0);
    private AtomicLong lastSample = new AtomicLong(0);
    private AtomicLong pendingBytes = new AtomicLong(0);

    /**
     * state is a free-form string rather than an enum, so readers must match the exact spelling,
     * e.g. "ready".
     */
    private String state = "ready";

    private String errorMessage = "";

    private long totalSize;
    private long downloaded;


    /**
     * The progress argument is a boxed Long that is unboxed by set, so passing null throws a
     * NullPointerException.
     */
    public DownloadTask(String key, String url, String path, String fileName, String pageTitle, String quality,String referer,Long progress,String audiop) {
        this.key = key;
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.pageTitle = pageTitle;
        this.referer = referer;
        this.progress.set(progress);
        this.quality=quality;
    }

    public String getQuality() {
        return quality;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public AtomicLong getPendingBytes() {
        return pendingBytes;
    }

    public AtomicLong getProgress() {
        return progress;
    }

    public String getReferer() {
        return referer;
    }

    public String getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public AtomicLong getLastSample() {
        return lastSample;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPath() {
        return path;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setState(String state) {
        this.state = state;
    }
}
