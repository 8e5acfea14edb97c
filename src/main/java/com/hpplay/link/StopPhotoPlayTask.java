package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.task.ResultTask;

/**
 * Takes the photo off the device and keeps the photo sender for the next one. Yields false when no
 * photo sender exists.
 */
class StopPhotoPlayTask extends ResultTask {
    final HpplayLinkControl control;

    StopPhotoPlayTask(HpplayLinkControl control, ExecuteResultCallBack callBack, int requestId) {
        super(callBack, requestId);
        this.control = control;
    }

    @Override
    public Object runTask() {
        if (control.mPhotoCast == null) {
            return false;
        }
        control.mPhotoCast.stop();
        control.isStartImage = false;
        return true;
    }
}
