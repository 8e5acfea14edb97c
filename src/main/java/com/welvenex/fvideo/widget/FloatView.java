/*
 * Holds the floating player in a fixed 256x144 dp overlay window. The added flag tracks whether
 * the view is attached, so repeated addToWindow or removeFromWindow calls do nothing.
 */
package com.welvenex.fvideo.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvenex.fvideo.util.DensityUtil;

/**
 * A small window over other apps (needs the overlay permission) holding the floating player,
 * its top left corner at x, y.
 */
public class FloatView extends FrameLayout {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private boolean added;

    public FloatView(Context context, int x, int y) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // From Android O on, overlays from apps must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input and focus stay with the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.width = DensityUtil.dp2px(context, 256);
        params.height = DensityUtil.dp2px(context, 144);
    }

    public void addToWindow() {
        if (!added) {
            windowManager.addView(this, params);
            added = true;
        }
    }

    public void removeFromWindow() {
        if (added) {
            // Removes the view synchronously, so it can be added again right after.
            windowManager.removeViewImmediate(this);
            added = false;
        }
    }
}
