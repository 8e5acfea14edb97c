package com.welvenex.fvideo.video.event;

import com.welvenex.fvideo.video.entity.VideoInfo;

/**
 * Posted by the sniffer for each video it finds; a null VideoInfo means nothing was found.
 */
public class VideoInfoEvent {
    private final VideoInfo videoInfo;

    public VideoInfoEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
