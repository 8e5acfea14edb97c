package com.hpplay.link;

import android.view.View;
import android.widget.AdapterView;

import com.hpplay.bean.CastDeviceInfo;

/**
 * A device row of the mirror device list: it is selected (the loading bar shows until the connect
 * state comes), the header loses its tick, and the window's callback hears which device was picked.
 */
class MirrorDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final HpplayMirrorFragment fragment;

    MirrorDeviceItemClickListener(HpplayMirrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so the device rows start at 1.
        fragment.selectedPosition = position - 1;
        fragment.adapter.setSelectedItem(position - 1);
        fragment.selectIcon.setVisibility(View.GONE);
        if (HpplayMirrorFragment.deviceCallBack != null) {
            HpplayMirrorFragment.deviceCallBack.onCastDeviceClick(HpplayLinkControl.ONLY_MIRROR,
                    (CastDeviceInfo) parent.getItemAtPosition(position));
        }
    }
}
