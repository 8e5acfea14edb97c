/*
 * Pairs a media URL with the page URL and tag it belongs to, exposed through getters.
 */
package com.welvenex.fvideo.video.entity;

/**
 * Only mediaUrl can change after construction; pageUrl and tag stay as given.
 */
public class FileRef {
    private String mediaUrl;
    private String pageUrl;
    private String tag;
    public FileRef(String mediaUrl, String pageUrl, String tag) {
        this.mediaUrl = mediaUrl;
        this.pageUrl = pageUrl;
        this.tag = tag;
    }

    /**
     * The URL is replaced in place, so every holder of this same FileRef sees the new value.
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getTag() {
        return tag;
    }
}
