/*
 * Inflates a layout once and caches child views by id, so repeated lookups reuse the first
 * findViewById result.
 */
package com.welvenex.fvideo.widget.dialog.bottom;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class DialogViewHolder {
    private View rootView;
    private final SparseArray<View> viewCache = new SparseArray<View>();
    /**create dialog view
     * @param context
     * @param layoutRes
     */
    private DialogViewHolder(Context context,int layoutRes) {
        rootView = View.inflate(context, layoutRes, null);
    }

    public static DialogViewHolder create(Context context,int layoutRes) {
        return new DialogViewHolder(context,layoutRes);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Fails with a class cast error if the id does not name a TextView.
     */
    public DialogViewHolder setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used as that type.
        T view = (T) viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // A missing id caches null, so the lookup runs again on later calls.
            viewCache.put(id, view);
        }
        return view;
    }
}
