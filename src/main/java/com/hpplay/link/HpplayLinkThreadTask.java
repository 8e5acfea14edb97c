package com.hpplay.link;

import com.hpplay.mirr.root.RootUtil;
import com.hpplay.util.CommonUtil;

/**
 * Background check started by initHpplayLink: a rooted phone can mirror below API 21 (through the
 * root path of MirrorController), so it is flagged as supporting mirroring. Nothing runs while the
 * key is refused (getContext is then null).
 */
class HpplayLinkThreadTask implements Runnable {
    final HpplayLinkControl control;

    HpplayLinkThreadTask(HpplayLinkControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        if (control.getContext() == null) {
            return;
        }
        if (RootUtil.isRooted()) {
            CommonUtil.isSupportMirror = true;
        }
    }
}
