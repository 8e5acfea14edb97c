/*
 * Class whose constructor creates a ReentrantLock; it keeps no fields.
 */
package com.welvenex.fvideo.video;

import java.util.concurrent.locks.ReentrantLock;

public class VideoLockHolder {

    public VideoLockHolder() {
        new ReentrantLock();
    }
}
