/*
 * Stand-in for the SwipeBack helper of cn.simonlee.widget.swipeback (not served). A drag that
 * starts at the left edge moves the activity's content to the right; released past a third of the
 * width, the activity finishes, else the content slides back.
 */
package cn.simonlee.widget.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SwipeBackHelper {
    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;
    private Integer color;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        this.edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Feeds one touch event of the activity. Only a gesture that starts at the left edge and moves
     * mostly to the right drags the content.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return;
        }
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    if (color != null) {
                        content.setBackgroundColor(color);
                    }
                }
                if (dragging) {
                    content.setTranslationX(Math.max(0, dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        activity.finish();
                    } else {
                        content.setTranslationX(0);
                    }
                }
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the background colour given to the content when it is dragged.
     */
    public void setEdgeOffsetColor(int color) {
        this.color = color;
    }

    /**
     * Whether the activity's status bar is translucent.
     */
    public boolean isTranslucentStatus() {
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    private View content() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
    }
}
