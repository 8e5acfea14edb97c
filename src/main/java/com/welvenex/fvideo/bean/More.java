/*
 * Pairs a video url with a video type, both set at construction.
 */
package com.welvenex.fvideo.bean;

public class More {
    public String videoUrl;
    public String videoType;

    public More(String videoUrl, String videoType) {
        this.videoUrl = videoUrl;
        this.videoType = videoType;
    }
}
