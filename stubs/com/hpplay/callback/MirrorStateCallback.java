package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: the state of screen mirroring.
 */
public interface MirrorStateCallback {
    void onMirrorStarting();

    void onMirrorFailed();
}
