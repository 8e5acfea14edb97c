package com.welvenex.fvideo;

import android.util.Log;

import io.reactivex.functions.Consumer;

import lib.log.core.Logger;

/**
 * Error ends of the Rx chains: errors are logged, never rethrown.
 */
public class RxErrorHandler {
    private static final String TAG = "RxErrorHandler";

    public static void logError(Throwable throwable) {
        Logger.log(TAG, Log.getStackTraceString(throwable));
    }

    /**
     * For chains that need nothing done on error; the error is only logged.
     */
    public static Consumer<Throwable> emptyErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logError(throwable);
            }
        };
    }
}
