package com.hpplay.callback;

/**
 * Stand-in for the casting SDK's callback: whether connecting to a device worked.
 */
public interface ConnectStateCallback {
    void onConnectState(boolean isConnect);
}
