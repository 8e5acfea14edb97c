package com.hpplay.device;

import android.content.Context;

import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.common.DeviceManager;
import com.hpplay.util.CommonUtil;

/**
 * Stand-in for the casting SDK's device discovery. No cast receiver answers here, so the list in
 * DeviceManager stays as it is (empty); each start reports it through the callback, or as the
 * SDK's broadcast when there is no callback.
 */
public class CastDeviceService {
    private final Context context;
    private final CastDeviceServiceCallback callback;

    public CastDeviceService(Context context, CastDeviceServiceCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void start() {
        DeviceManager.isEnabled = true;
        boolean found = DeviceManager.getInstance().getDeviceList().size() > 0;
        if (callback == null) {
            CommonUtil.sendAction(found ? "com.hpplaysdk.happycast.UPDATE_DEVICE" : "com.hpplaysdk.happycast.notedevice");
        } else if (found) {
            callback.onCastDeviceServiceAvailable(DeviceManager.getInstance().getDeviceList());
        } else {
            callback.onNoneCastDeviceService();
        }
    }

    public void stop() {
        DeviceManager.isEnabled = false;
    }
}
