package com.welvenex.fvideo.video.event;

import com.welvenex.fvideo.video.entity.VideoInfo;

/**
 * Asks for the given video to be downloaded.
 */
public class AddDownloadTaskEvent {
    private final VideoInfo videoInfo;

    public AddDownloadTaskEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
