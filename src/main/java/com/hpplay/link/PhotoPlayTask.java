package com.hpplay.link;

import com.hpplay.airplay.PhotoCast;
import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.task.ResultTask;

/**
 * Shows a photo on the connected device, making the photo sender on first use. Yields false while
 * the key is refused or no device is connected (getCastDeviceInfo is then null).
 */
class PhotoPlayTask extends ResultTask {
    final HpplayLinkControl control;
    final String url;

    PhotoPlayTask(HpplayLinkControl control, ExecuteResultCallBack callBack, int requestId, String url) {
        super(callBack, requestId);
        this.control = control;
        this.url = url;
    }

    @Override
    public Object runTask() {
        CastDeviceInfo castDeviceInfo = control.getCastDeviceInfo();
        if (castDeviceInfo == null) {
            return false;
        }
        if (control.mPhotoCast == null) {
            control.mPhotoCast = new PhotoCast(castDeviceInfo);
        }
        control.isStartImage = control.mPhotoCast.show(url);
        return control.isStartImage;
    }
}
