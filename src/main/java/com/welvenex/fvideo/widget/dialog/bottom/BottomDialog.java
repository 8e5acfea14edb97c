/*
 * Wraps an Android Dialog around a layout inflated by DialogViewHolder and lets subclasses fill
 * its views in bindView during construction. Configuration methods return this so calls can chain,
 * for example fromBottom().fullWidth().show().
 */
package com.welvenex.fvideo.widget.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kkkkmao.kankan.R;

public abstract class BottomDialog {
    private Dialog dialog;
    private DialogViewHolder holder;
    private Window window;
    private View contentView;

    public BottomDialog(Context context, int viewRes) {
        holder = DialogViewHolder.create(context, viewRes);
        contentView = holder.getRootView();
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(contentView);
        window = dialog.getWindow();
        // bindView runs inside this constructor, before any subclass field initializers, so
        // subclass fields read there still hold default values.
        bindView(holder);
    }

    /**
     * Sets the slide animation first, then anchors the window to the bottom center.
     */
    public BottomDialog fromBottom(){
        setBottomAnimation();
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        return this;
    }

    public abstract void bindView(DialogViewHolder holder);

    public BottomDialog setBottomAnimation(){
        window.setWindowAnimations(R.style.window_bottom_in_bottom_out);
        return this;
    }

    public BottomDialog fullWidth() {//让view占满屏幕的WIDTH
        WindowManager.LayoutParams  wl=window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed width reaches the window only through this notification on the dialog.
        dialog.onWindowAttributesChanged(wl);
        return this;
    }
    public BottomDialog show(){
        // Skips the call when already showing, so repeated calls open only one dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public BottomDialog setCancelable(boolean touchOutside){
        dialog.setCanceledOnTouchOutside(touchOutside);
        return this;
    }
}
