/*
 * Inflates a layout with no parent and caches findViewById results by id in a SparseArray, so
 * repeated lookups skip the tree walk.
 */
package com.welvenex.fvideo.widget.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class DialogViewHolder {
    private View rootView;
    private final SparseArray<View> views;

    private DialogViewHolder(Context context, int layoutId) {
        this.views = new SparseArray<>();
        rootView = View.inflate(context, layoutId, null);
    }

    public static DialogViewHolder create(Context context, int layoutId) {
            return new DialogViewHolder(context, layoutId);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 通过ViewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        // A lookup that misses stores null, which get also returns, so a missing id is searched
        // again on every call. The cast is unchecked, so a wrong T only fails as a
        // ClassCastException at the caller.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
