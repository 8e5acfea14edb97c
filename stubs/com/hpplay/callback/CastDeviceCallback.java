package com.hpplay.callback;

import com.hpplay.bean.CastDeviceInfo;

/**
 * Stand-in for the casting SDK's callback: hears that the connected device went away.
 */
public interface CastDeviceCallback {
    void onCastDeviceDisconnected(CastDeviceInfo castDeviceInfo);
}
