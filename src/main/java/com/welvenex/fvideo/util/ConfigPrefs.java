/*
 * Wraps one static SharedPreferences file named config with typed getters and setters, plus named
 * keys for host, banner IDs and mode flags. init must run before any other call, because every
 * accessor dereferences the static preferences field. Setters use apply, so a write is visible in
 * memory at once and reaches disk in the background.
 */
package com.welvenex.fvideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class ConfigPrefs {
    /**
     * 存储SharePreference相关信息
     */
    private static SharedPreferences preferences;

    /**
     * Missing keys read as false here and as an empty string in getString(key); AdUtils relies on
     * that empty string to fall back to resource IDs.
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static int getHostInt() {
        return getInt("hostInt", 0);
    }

    public static String getHostname() {
        return getString("hostname", "線路1");
    }

    public static boolean isLiwuEnabled() {
        return getBoolean("liwu", true);
    }

    public static boolean isNormalMode() {
        return getBoolean("nomal", false);
    }

    public static boolean isReviewing() {
        return getBoolean("shenhe", false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void setHostname(String hostname) {
        putString("hostname",hostname);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 初始化SharedPreferences
     */
    public static void init(@NonNull Context context) {
        if (context == null) {
            new RuntimeException("context not be null");
        } else {
            // Only the first init with a context takes effect, and later calls keep the existing
            // preferences. The application context is used, so the static field holds no activity.
            if (preferences == null) {
                preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
            }
        }
    }

    public static String getBannerG() {
        return getString("gbanner");
    }

    public static void setHostInt(int val) {
        putInt("hostInt",val);
    }

    public static String getBannerF() {
        return getString("fbanner");
    }

    public static void setShowThird(boolean isShow) {
        putBoolean("showThird",isShow);
    }
}
