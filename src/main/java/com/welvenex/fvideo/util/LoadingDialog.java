/*
 * Shows one loading dialog at a time, kept in a static field so dismissLoading can close it from
 * anywhere. The three-argument form always builds a new full-size dialog with the given message.
 * The one-argument form reuses an existing dialog and resets its text.
 */
package com.welvenex.fvideo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kkkkmao.kankan.R;

public class LoadingDialog {
    private static Dialog dialog;

    public static void showLoading(Context context, int messageId, boolean cancelable) {
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        // Assigning here replaces the stored reference, so dismissLoading closes only the most
        // recently built dialog.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // 设置布局
        dialog.setContentView(view,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        TextView textView = dialog.findViewById(R.id.id_tv_loading_dialog_text);
        textView.setText(messageId);
        dialog.show();
    }

    public static void showLoading(Context context) {
        if (dialog == null) {
            // 加载布局
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            dialog = new Dialog(context, R.style.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            // 设置布局
            dialog.setContentView(view,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView textView = dialog.findViewById(R.id.id_tv_loading_dialog_text);
        textView.setText("加载中...");
        dialog.show();
    }


    public static void dismissLoading() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field makes the next showLoading build a new dialog on the caller's
            // context rather than reuse one tied to an old context.
            dialog = null;
        }
    }

}
