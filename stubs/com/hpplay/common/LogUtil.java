package com.hpplay.common;

import lib.log.core.Logger;

/**
 * Stand-in for the casting SDK's log helper, over the project logger. Debug lines are written
 * only after setDebug(true).
 */
public final class LogUtil {
    private static boolean debug;

    private LogUtil() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Logger.debugArgs(tag, message);
        }
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }

    public static void info(String tag, String message) {
        Logger.log(tag, message);
    }

    public static void error(String tag, String message) {
        Logger.log(tag, message);
    }
}
