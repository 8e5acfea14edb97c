package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.task.ResultTask;

/**
 * Starts device discovery once initHpplayLink has run, so the device list is ready when the cast
 * window opens. getContext is null while the key is refused, and discovery then stays off.
 */
class HpplayLinkInitTask extends ResultTask {
    final HpplayLinkControl control;

    HpplayLinkInitTask(HpplayLinkControl control, ExecuteResultCallBack callBack, int requestId) {
        super(callBack, requestId);
        this.control = control;
    }

    @Override
    public Object runTask() {
        control.castServiceDiscovery(control.getContext(), null);
        return control.getContext() != null;
    }
}
