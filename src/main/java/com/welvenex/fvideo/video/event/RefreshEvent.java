package com.welvenex.fvideo.video.event;

/**
 * Tells the downloaded-video list that its data was rescanned.
 */
public class RefreshEvent {
}
