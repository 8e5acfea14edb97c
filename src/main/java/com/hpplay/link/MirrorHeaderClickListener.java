package com.hpplay.link;

import android.view.View;

/**
 * The header row (this phone) of the mirror device list: it takes the tick, no device row stays
 * selected, and the window's callback hears that the phone was picked.
 */
class MirrorHeaderClickListener implements View.OnClickListener {
    final HpplayMirrorFragment fragment;

    MirrorHeaderClickListener(HpplayMirrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectIcon.setSelected(true);
        fragment.selectIcon.setVisibility(View.VISIBLE);
        fragment.selectedPosition = -1;
        fragment.adapter.setSelectedItem(-1);
        if (HpplayMirrorFragment.deviceCallBack != null) {
            HpplayMirrorFragment.deviceCallBack.onLocalDeviceClick(HpplayLinkControl.ONLY_MIRROR);
        }
    }
}
