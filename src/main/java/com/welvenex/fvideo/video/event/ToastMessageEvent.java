package com.welvenex.fvideo.video.event;

/**
 * A message to show the user as a toast.
 */
public class ToastMessageEvent {
    private final String message;

    public ToastMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
