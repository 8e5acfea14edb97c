/*
 * Stand-in for Firebase Analytics (a service, not served): logEvent records the event in memory
 * (getEvents) and writes it to the project log (lib.log.core.Logger); nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import lib.log.core.Logger;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final List<String> events = new ArrayList<>();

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
        synchronized (events) {
            events.add(event.toString());
        }
        Logger.log("FirebaseAnalytics", "logEvent " + event);
    }

    /**
     * The events logged so far, each as "name { key=value ... }".
     */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
