package com.hpplay.util;

import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.hpplay.callback.MirrorStateCallback;
import com.hpplay.mirr.mirr.ScreenCastService;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the casting SDK's mirroring state: the mirror size and frame rate, the screen
 * capture in use and this phone's identity as a mirror source.
 */
public final class Util {
    public static int mirrorWidth;
    public static int mirrorHeight;
    public static int mirrorFrameRate;
    /** 2 while a mirror is being opened, -1 once it ends. */
    public static int mirrorType = -1;
    /** The running screen cast; the stand-in device never starts one. */
    public static ScreenCastService screenCast;
    public static MediaProjection mediaProjection;
    public static MediaProjectionManager projectionManager;
    public static MirrorStateCallback mirrorStateCallback;
    public static boolean rootMirror;
    public static String deviceId;
    public static String deviceName;

    private Util() {
    }

    /** Mirror settings not set yet take 1280x720 at 30 frames a second. */
    public static void init() {
        if (mirrorWidth <= 0) {
            mirrorWidth = 1280;
        }
        if (mirrorHeight <= 0) {
            mirrorHeight = 720;
        }
        if (mirrorFrameRate <= 0) {
            mirrorFrameRate = 30;
        }
    }

    public static void setMirrorType(int type) {
        mirrorType = type;
    }

    /** Screen capture through MediaProjection came with API 21. */
    public static boolean supportsMediaProjection() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** The Wi-Fi MAC address as "AA:BB:CC:DD:EE:FF", or "02:00:00:00:00:00" when none is readable. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (!"wlan0".equals(networkInterface.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
