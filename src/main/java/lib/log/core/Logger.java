/*
 * Writes messages to android.util.Log, at info level through log and at debug level through debug,
 * under a fixed tag unless the caller gives one.
 */
package lib.log.core;

import android.util.Log;

/**
 * The project's one logger, over android.util.Log.
 */
public final class Logger {
    private static final String TAG = "fvideo";

    private Logger() {
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debugArgs(TAG, message);
    }

    public static void debugArgs(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
