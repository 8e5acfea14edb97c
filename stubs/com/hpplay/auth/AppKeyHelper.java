package com.hpplay.auth;

import android.content.Context;

/**
 * Stand-in for the casting SDK's app-key store. HpplayLinkControl saves a key here only once the
 * licence check accepts it, which the stand-in licence side never does.
 */
public final class AppKeyHelper {
    private AppKeyHelper() {
    }

    public static void saveKey(Context context, String appKey) {
        context.getSharedPreferences("hpplay_link", Context.MODE_PRIVATE).edit().putString("app_key", appKey).apply();
    }
}
