package com.hpplay.stats;

import com.hpplay.common.LogUtil;

import java.util.Map;

/**
 * Stand-in for the casting SDK's usage statistics: events are written to the log, nothing is
 * sent anywhere.
 */
public final class StatsUtil {
    private StatsUtil() {
    }

    public static void reportEvent(String event, Map params) {
        LogUtil.log("StatsUtil", event + " " + params);
    }

    public static void reportStart(String type, String url, String tvMac, String tvName, String extra) {
        LogUtil.log("StatsUtil", "start " + type + " " + url + " " + tvMac + " " + tvName + " " + extra);
    }

    public static void reportEnd(String type) {
        LogUtil.log("StatsUtil", "end " + type);
    }
}
