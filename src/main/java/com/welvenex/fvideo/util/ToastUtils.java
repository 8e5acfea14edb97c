/*
 * Reuses one Toast built on the application context, so a new message replaces the visible one
 * instead of queuing. Its duration is fixed when it is first built, so showLongToast is long only
 * if it creates the toast.
 */
package com.welvenex.fvideo.util;

import android.widget.Toast;

import com.welvenex.fvideo.InitApp;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(InitApp.appContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(InitApp.appContext, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showLongToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(InitApp.appContext, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
