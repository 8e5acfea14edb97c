package com.welvenex.fvideo.widget.overscroll;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Vertical over-scroll for a scrolling view. When the content rests at its top and the finger
 * drags down, or at its bottom and the finger drags up, the delegate takes the gesture and draws
 * the content shifted by a damped part of the drag; on release a ScrollAnimator brings the shift
 * back to 0. Inside the range everything goes to the view's own behaviour.
 */
public class OverScrollDelegate {

    /**
     * The view the delegate works for. The callSuper* methods reach the view's own behaviour
     * without coming back into the delegate.
     */
    public interface OverScrollable {

        boolean callSuperAwakenScrollBars();

        boolean callSuperOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

        View getOverScrollableView();

        int getVerticalScrollOffset();

        int getVerticalScrollRange();

        int getVerticalScrollExtent();

        void callSuperDraw(Canvas canvas);

        void callSuperTouchEvent(MotionEvent ev);
    }

    /**
     * Share of the finger's travel that moves the content
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Time to bring the content back, in ms
     */
    private static final int BACK_DURATION = 300;

    private final OverScrollable overScrollable;
    private final ScrollAnimator animator = new ScrollAnimator();
    /**
     * From 0 up to 1, fast at first, then slowing
     */
    private final ScrollAnimator.PathSampler backSampler;
    private final int touchSlop;

    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * 1 when pulling down from the top, -1 when pulling up from the bottom
     */
    private int direction;
    /**
     * How far the content is drawn shifted, positive down
     */
    private float offsetY;
    /**
     * The shift the content goes back from
     */
    private int releasedOffset;

    public OverScrollDelegate(OverScrollable overScrollable) {
        this.overScrollable = overScrollable;
        touchSlop = ViewConfiguration.get(overScrollable.getOverScrollableView().getContext()).getScaledTouchSlop();
        Path path = new Path();
        path.quadTo(0.25f, 1, 1, 1);
        backSampler = new ScrollAnimator.PathSampler(path);
    }

    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // While the content is shifted it is out of its range: the view does not scroll.
        if (offsetY != 0) {
            return false;
        }
        return overScrollable.callSuperOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void draw(Canvas canvas) {
        if (offsetY != 0 && !dragging && animator.update()) {
            offsetY = releasedOffset - animator.getCurrentOffset();
            overScrollable.getOverScrollableView().invalidate();
        }
        if (offsetY == 0) {
            overScrollable.callSuperDraw(canvas);
            return;
        }
        int count = canvas.save();
        canvas.translate(0, offsetY);
        overScrollable.callSuperDraw(canvas);
        canvas.restoreToCount(count);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(ev);
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    drag(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    releasedOffset = Math.round(offsetY);
                    animator.start(releasedOffset, BACK_DURATION, backSampler);
                    overScrollable.getOverScrollableView().invalidate();
                    return true;
                }
                break;
        }
        return dragging;
    }

    private void down(MotionEvent ev) {
        downY = lastY = ev.getY();
        // A finger on content still going back holds it where it is.
        if (offsetY != 0) {
            animator.forceFinish();
            dragging = true;
            direction = offsetY > 0 ? 1 : -1;
        }
    }

    /**
     * Takes the gesture once the finger, past the touch slop, pulls the content away from the edge
     * it rests on.
     */
    private boolean startDrag(MotionEvent ev) {
        float y = ev.getY();
        float dy = y - lastY;
        if (Math.abs(y - downY) > touchSlop && (dy > 0 && isAtTop() || dy < 0 && isAtBottom())) {
            dragging = true;
            direction = dy > 0 ? 1 : -1;
            passToView(ev, MotionEvent.ACTION_CANCEL);
        } else {
            lastY = y;
        }
        return dragging;
    }

    private void drag(MotionEvent ev) {
        offsetY += (ev.getY() - lastY) * DRAG_RATIO;
        lastY = ev.getY();
        if (offsetY * direction < 0) {
            // Back inside the range: the view scrolls on from here.
            offsetY = 0;
            dragging = false;
            passToView(ev, MotionEvent.ACTION_DOWN);
        }
        if (!overScrollable.callSuperAwakenScrollBars()) {
            overScrollable.getOverScrollableView().invalidate();
        }
    }

    private void passToView(MotionEvent ev, int action) {
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        overScrollable.callSuperTouchEvent(event);
        event.recycle();
    }

    private boolean isAtTop() {
        return overScrollable.getVerticalScrollOffset() <= 0;
    }

    private boolean isAtBottom() {
        return overScrollable.getVerticalScrollOffset() + overScrollable.getVerticalScrollExtent() >= overScrollable.getVerticalScrollRange();
    }
}
