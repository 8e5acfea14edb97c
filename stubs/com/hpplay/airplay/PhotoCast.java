package com.hpplay.airplay;

import com.hpplay.bean.CastDeviceInfo;

/**
 * Stand-in for the casting SDK's AirPlay photo sender. There is no TV to draw on: it keeps the
 * photo it shows on its device until stopped.
 */
public class PhotoCast {
    private final CastDeviceInfo castDeviceInfo;
    private String photoUrl;

    public PhotoCast(CastDeviceInfo castDeviceInfo) {
        this.castDeviceInfo = castDeviceInfo;
    }

    /** Shows the photo on the device; true once it is shown. */
    public boolean show(String url) {
        photoUrl = castDeviceInfo == null ? null : url;
        return photoUrl != null;
    }

    public void stop() {
        photoUrl = null;
    }
}
