package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.task.ResultTask;

/**
 * Ends photo casting: takes the photo off the device and drops the photo sender. Yields false when
 * no photo sender exists.
 */
class QuitPhotoPlayTask extends ResultTask {
    final HpplayLinkControl control;

    QuitPhotoPlayTask(HpplayLinkControl control, ExecuteResultCallBack callBack, int requestId) {
        super(callBack, requestId);
        this.control = control;
    }

    @Override
    public Object runTask() {
        control.isStartImage = false;
        if (control.mPhotoCast == null) {
            return false;
        }
        control.mPhotoCast.stop();
        control.mPhotoCast = null;
        return true;
    }
}
