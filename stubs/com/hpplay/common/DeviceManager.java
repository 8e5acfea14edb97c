package com.hpplay.common;

import com.hpplay.bean.CastDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the casting SDK's device registry: the devices discovery has found, whether
 * discovery runs, and what is being cast now.
 */
public final class DeviceManager {
    /** True while device discovery runs. */
    public static boolean isEnabled;
    /** The push type being cast (HpplayLinkControl's ONY_PUSH_VIDEO or ONLY_MIRROR), -1 for none. */
    public static int currentPushType = -1;
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final List<CastDeviceInfo> deviceList = new ArrayList<CastDeviceInfo>();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public List<CastDeviceInfo> getDeviceList() {
        return deviceList;
    }
}
