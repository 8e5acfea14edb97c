package com.hpplay.link;

import android.view.View;
import android.widget.AdapterView;

import com.hpplay.bean.CastDeviceInfo;

/**
 * A device row of the video device list: it is selected (the loading bar shows until the connect
 * state comes), the header loses its tick, and the window's callback hears which device was picked.
 */
class VideoDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final HpplayVideoFragment fragment;

    VideoDeviceItemClickListener(HpplayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so the device rows start at 1.
        fragment.selectedPosition = position - 1;
        fragment.adapter.setSelectedItem(position - 1);
        fragment.selectIcon.setVisibility(View.GONE);
        if (HpplayVideoFragment.deviceCallBack != null) {
            HpplayVideoFragment.deviceCallBack.onCastDeviceClick(HpplayLinkControl.ONY_PUSH_VIDEO,
                    (CastDeviceInfo) parent.getItemAtPosition(position));
        }
    }
}
