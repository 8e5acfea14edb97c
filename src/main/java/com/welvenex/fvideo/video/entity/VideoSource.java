/*
 * Holds a mutable video URL, its size, file name, and the URL and title of the page it came from,
 * all filled through setters. A new instance has null strings and size 0.
 */
package com.welvenex.fvideo.video.entity;

public class VideoSource {
    private String url;
    /**
     * size is a primitive long, so a source whose size was never set reads as 0 rather than null.
     */
    private long size;
    private String fileName;
    private String pageUrl;
    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
