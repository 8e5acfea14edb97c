/*
 * Stand-in for Firebase Analytics (a service, not served): logEvent records the event in the
 * project log (lib.log.core.Logger); nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import lib.log.core.Logger;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : params.keySet()) {
                event.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        event.append(" }");
        Logger.log("FirebaseAnalytics", "logEvent " + event);
    }
}
