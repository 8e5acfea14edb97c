package com.hpplay.callback;

import com.hpplay.bean.CastDeviceInfo;

import java.util.List;

/**
 * Stand-in for the casting SDK's callback: the result of device discovery.
 */
public interface CastDeviceServiceCallback {
    void onCastDeviceServiceAvailable(List<CastDeviceInfo> deviceList);

    void onNoneCastDeviceService();
}
