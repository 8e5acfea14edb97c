package com.welvenex.fvideo.video.event;

/**
 * The loading progress (0-100) of a page.
 */
public class WebProgressEvent {
    private final int progress;

    public WebProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
