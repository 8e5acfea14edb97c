/*
 * Each public method builds an Intent and sends it through start(). start() adds
 * FLAG_ACTIVITY_NEW_TASK so any Context works, and turns ActivityNotFoundException into the
 * not-installed toast. App launches first ask the package manager for a launch intent. Mail uses a
 * SENDTO intent on a bare mailto: URI.
 */
package com.welvenex.fvideo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kkkkmao.kankan.R;

/**
 * Hands links to other apps: the browser, WeChat, the mail app and Alipay. A missing app gives a
 * toast.
 */
public class LinkOpener {
    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    public static void open(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openWechat(Context context) {
        openApp(context, WECHAT);
    }

    /** Payment goes on in WeChat itself. */
    public static void openWxPay(Context context) {
        // Does the same launch as openWechat.
        openApp(context, WECHAT);
    }

    public static void openAlipay(Context context) {
        openApp(context, ALIPAY);
    }

    public static void sendEmail(Context context) {
        mail(context, context.getString(R.string.app_name) + " " + context.getString(R.string.email_feedback));
    }

    public static void sendPayFailReport(Context context) {
        // Appends the version name to the subject. getVersionName returns an empty string when the
        // package is not found, which leaves only a trailing space.
        mail(context, context.getString(R.string.app_name) + " " + context.getString(R.string.email_pay_fail)
                + " " + ClipboardUtil.getVersionName(context));
    }

    private static void mail(Context context, String subject) {
        // An empty mailto: URI with ACTION_SENDTO offers only mail apps. No recipient is set, so
        // the user fills one in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(context, intent);
    }

    private static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is absent or has no launcher activity, so only
        // the toast shows.
        if (intent == null) {
            ToastUtils.showToast(R.string.app_not_installed);
        } else {
            start(context, intent);
        }
    }

    private static void start(Context context, Intent intent) {
        // Lets the start work from a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(R.string.app_not_installed);
        }
    }
}
