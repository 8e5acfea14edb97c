/*
 * Wraps a plain Dialog around a layout that a DialogViewHolder inflates. The constructor builds
 * the dialog with the dialog style and calls the abstract bindView before it returns. Setters
 * return this so window tweaks can be chained before show.
 */
package com.welvenex.fvideo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kkkkmao.kankan.R;

public abstract class BottomDialog {

    private View contentView;
    private Dialog dialog;
    private Window window;
    private DialogViewHolder viewHolder;

    public BottomDialog(Context context, int layoutRes) {
        viewHolder = DialogViewHolder.create(context, layoutRes);
        contentView = viewHolder.getRootView();
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(contentView);
        window = dialog.getWindow();
        // bindView runs inside the superclass constructor, so a subclass's own field initializers
        // have not run yet when it is called.
        bindView(viewHolder);
    }


    public abstract void bindView(DialogViewHolder holder);

    /**
     * The isShowing checks here and in show make repeated dismiss or show calls no-ops.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Also applies the slide-in and slide-out animation, so calling setWindowAnimation separately
     * is not needed.
     */
    public BottomDialog setBottomGravity() {
        setWindowAnimation();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public BottomDialog setWindowAnimation() {
        window.setWindowAnimations(R.style.window_bottom_in_bottom_out);
        return this;
    }

    public BottomDialog setFullWidth() {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(lp);
        return this;
    }

    public View getContentView() {
        return contentView;
    }


    public BottomDialog show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

}
