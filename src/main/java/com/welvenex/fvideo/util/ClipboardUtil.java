package com.welvenex.fvideo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.kkkkmao.kankan.R;

/**
 * Clipboard helpers, the version name and the stored VIP state.
 */
public class ClipboardUtil {
    private static ClipboardManager clipboard;

    public static void init(Context context) {
        clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The stored VIP state ("vip" in the config preferences). Only a confirmed payment would
     * store true; nothing in the app writes it.
     */
    public static boolean isVip() {
        return ConfigPrefs.getBoolean("vip", false);
    }

    /** Copies text without a message; the caller tells the user. */
    public static void copyText(String text, Context context) {
        init(context);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Copies text and shows the "copied" toast. */
    public static void copy(Context context, String text) {
        copyText(text, context);
        ToastUtils.showToast(R.string.copy);
    }

    /** Copies a film name so the user can search it elsewhere. */
    public static void copyName(Context context, String name) {
        copy(context, name);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
