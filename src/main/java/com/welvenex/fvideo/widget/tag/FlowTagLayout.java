/*
 * Builds one child view per adapter item and places the children left to right, wrapping to a new
 * row when the next one would pass the right padding edge. The adapter's data-set observer
 * rebuilds all children on each change and reapplies the stored selected position. Taps reach
 * onTagClick, which acts only in single checked mode, lets a TagSelectable adapter refuse a
 * position, marks the tag through setSelectTag and hands the listener a one-element list.
 * onMeasure and onLayout run the same wrapping walk over margin-inclusive sizes, so children must
 * carry MarginLayoutParams, which the layout-params overrides enforce.
 */
package com.welvenex.fvideo.widget.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's tag views out in rows, starting a new row when one is full. With the single
 * checked mode (1) a tap selects that tag alone and tells the listener.
 */
public class FlowTagLayout extends ViewGroup {
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;

    private ListAdapter adapter;
    /**
     * Any adapter change throws away every tag view and builds fresh ones, so click listeners and
     * selection marks are set again each time.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }
    };
    /**
     * Zero unless set; any value other than FLOW_TAG_CHECKED_SINGLE makes taps do nothing.
     */
    private int checkedMode;
    /**
     * -1 means no tag is selected; the position is kept so a rebuild can mark the same tag again.
     */
    private int selected = -1;
    private OnTagSelectListener listener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes stop rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reloadTags();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the tag at position as the chosen one, without telling the listener. */
    public void setSelectTag(int position) {
        // Storing the position first lets reloadTags keep the mark after a data change; a position
        // outside the child range leaves every tag unselected.
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    private void reloadTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convert view is passed, so each reload asks the adapter for new views.
            View tag = adapter.getView(i, null, this);
            tag.setSelected(i == selected);
            addView(tag);
            // The listener captures the final copy of i, so each tag reports its own position.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
        }
    }

    private void onTagClick(int position) {
        if (checkedMode != FLOW_TAG_CHECKED_SINGLE) {
            return;
        }
        // A TagSelectable adapter can veto a position; with any other adapter every tap is
        // allowed.
        if (adapter instanceof TagSelectable && !((TagSelectable) adapter).isSelectable(position)) {
            return;
        }
        setSelectTag(position);
        if (listener != null) {
            // In single mode the list always holds exactly one position.
            List<Integer> selectedList = new ArrayList<>();
            selectedList.add(position);
            listener.onItemSelect(this, selectedList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int inner = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check gives a child wider than the inner width a row of its own
            // instead of an empty row before it. Example: inner 300 and widths 120, 120, 100 give
            // 240 on row one, then 240 + 100 = 340 > 300 wraps the third child, so width is 240
            // and height is the two row heights summed.
            if (bounded && lineWidth > 0 && lineWidth + w > inner) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is never closed inside the loop, so it is counted here.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the layout's own coordinates, inside the padding.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, so a child that starts a row never wraps; here the
            // actual width is used even when measuring had no limit.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, while the slot width w includes them.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Children must carry margins because measuring and layout cast their params to
        // MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
