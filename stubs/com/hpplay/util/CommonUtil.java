package com.hpplay.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.hpplay.link.HpplayLinkControl;

/**
 * Stand-in for the casting SDK's common helpers and shared state. Its licence side issues no app
 * key: getAppKey answers null for every package, which no key equals, so HpplayLinkControl keeps
 * every cast call blocked.
 */
public final class CommonUtil {
    public static boolean isMirroring;
    public static boolean isSupportMirror;

    private CommonUtil() {
    }

    /** No licence server here: no package has a key. */
    public static String getAppKey(String packageName) {
        return null;
    }

    /** A TV box: the device runs in television UI mode. */
    public static boolean isBoxDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** This build has no AirPlay receiver. */
    public static boolean isAirPlayEnabled(Context context) {
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** Broadcasts the action from the casting context; nothing is sent before one is known. */
    public static void sendAction(String action) {
        Context context = HpplayLinkControl.getInstance().getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }
}
