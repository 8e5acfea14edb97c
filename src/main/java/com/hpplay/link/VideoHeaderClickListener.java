package com.hpplay.link;

import android.view.View;

/**
 * The header row (this phone) of the video device list: it takes the tick, no device row stays
 * selected, and the window's callback hears that the phone was picked.
 */
class VideoHeaderClickListener implements View.OnClickListener {
    final HpplayVideoFragment fragment;

    VideoHeaderClickListener(HpplayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectIcon.setSelected(true);
        fragment.selectIcon.setVisibility(View.VISIBLE);
        fragment.selectedPosition = -1;
        fragment.adapter.setSelectedItem(-1);
        if (HpplayVideoFragment.deviceCallBack != null) {
            HpplayVideoFragment.deviceCallBack.onLocalDeviceClick(HpplayLinkControl.ONY_PUSH_VIDEO);
        }
    }
}
