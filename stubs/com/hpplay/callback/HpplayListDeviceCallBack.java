package com.hpplay.callback;

import com.hpplay.bean.CastDeviceInfo;

/**
 * Stand-in for the casting SDK's callback: a row picked in the cast window's device list,
 * for one push type.
 */
public interface HpplayListDeviceCallBack {
    /** The header row: this phone. */
    void onLocalDeviceClick(int pushType);

    void onCastDeviceClick(int pushType, CastDeviceInfo castDeviceInfo);
}
