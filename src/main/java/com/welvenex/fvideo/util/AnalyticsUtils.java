/*
 * Sends Firebase Analytics events through the application context, and skips the two content
 * events when the id is null or empty.
 */
package com.welvenex.fvideo.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.welvenex.fvideo.InitApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {
    public static void logSelectContent(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The id goes under the key eventKey here but under name in logPlay, so the two events
        // carry differently named parameters.
        bundle.putString("eventKey", id);
        FirebaseAnalytics.getInstance(InitApp.appContext).logEvent("select_content", bundle);
    }

    public static void logPlay(String id) {
        if (!TextUtils.isEmpty(id)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", id);
            FirebaseAnalytics.getInstance(InitApp.appContext).logEvent("paly", bundle);
        }
    }

    public static void logEvent(String event) {
        FirebaseAnalytics.getInstance(InitApp.appContext).logEvent(event, null);
    }
}
