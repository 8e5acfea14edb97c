package com.fv.gaga.videocontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;

/**
 * Shows the battery charge on the controller's battery icon, as the image level (0 to 100).
 */
public class BatteryReceiver extends BroadcastReceiver {

    private ImageView batteryIv;

    public BatteryReceiver(ImageView batteryIv) {
        this.batteryIv = batteryIv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        batteryIv.setImageLevel(level * 100 / scale);
    }
}
