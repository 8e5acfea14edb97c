/*
 * Checks OverScrollScrollView's pull past its ends by reading where its content is actually drawn.
 * Content records in onDraw the vertical translation a TrackingCanvas has built up, so drawnTop
 * reflects both the scroll offset and any overscroll shift. drag sends a down and one move;
 * release sends an up, then advances the clock and redraws frame by frame so the return can
 * finish.
 */
package com.welvenex.fvideo.widget.overscroll;

import static com.welvenex.fvideo.TestSupport.advanceClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Pulling the content of an OverScrollScrollView past its ends, then letting go. */
@RunWith(RobolectricTestRunner.class)
public class OverScrollScrollViewTest {

    private OverScrollScrollView scrollView;
    private Content content;

    @Before
    public void showScrollView() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        scrollView = new OverScrollScrollView(activity, Robolectric.buildAttributeSet().build());
        content = new Content(activity);
        // 2000 px of content is tall enough to scroll, so the view has both a top and a bottom
        // end.
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        activity.setContentView(scrollView);
        // Started and made visible after setContentView, so the scroll view is laid out before any
        // drag.
        controller.start().resume().visible();
    }

    @Test
    public void dragDownAtTopShiftsContentUntilReleased() {
        // A 200 px drag down at the top shifts the content by 100, half the finger travel.
        drag(100, 300);
        assertEquals(100, drawnTop(), 0);

        release();
        assertEquals(0, drawnTop(), 0);
    }

    @Test
    public void dragUpAtBottomShiftsContentButInsideTheRangeItScrolls() {
        // 5000 is past the range and clamps to the bottom; bottom records the real maximum scroll.
        scrollView.scrollTo(0, 5000);
        int bottom = scrollView.getScrollY();
        drag(300, 100);
        // At the bottom the drawn top is the negated scroll plus the shift: a 200 px drag up gives
        // -bottom - 100, half again.
        assertEquals(-bottom - 100, drawnTop(), 0);
        release();

        // Dragging down from the bottom stays inside the range, so the view scrolls instead:
        // scrollY drops and the drawn top is the plain scroll with no shift.
        drag(100, 300);
        assertTrue(scrollView.getScrollY() < bottom);
        assertEquals(-scrollView.getScrollY(), drawnTop(), 0);
    }

    private void drag(float fromY, float toY) {
        long downTime = SystemClock.uptimeMillis();
        // Down and move share downTime; the single move 20 ms later carries the whole distance.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        scrollView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
    }

    /** Lifts the finger and lets the content go back: the frames drawn while the clock runs on. */
    private void release() {
        long time = SystemClock.uptimeMillis();
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 0, 0));
        // 25 frames of 16 ms give the return 400 ms of clock, each followed by a draw.
        for (int frame = 0; frame < 25; frame++) {
            advanceClock(16);
            drawnTop();
        }
    }

    /**
     * Each call draws through a new TrackingCanvas, so translations start from zero every time.
     */
    private float drawnTop() {
        // Drawn from its parent, which applies the scroll.
        ((View) scrollView.getParent()).draw(new TrackingCanvas());
        return content.drawnTop;
    }

    /** Notes where the canvas puts its top when it is drawn. */
    private static class Content extends View {
        /**
         * NaN until the first onDraw, so content that was never drawn fails every equality assert.
         */
        float drawnTop = Float.NaN;

        Content(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawnTop = ((TrackingCanvas) canvas).translationY();
        }
    }

    /** Canvas that follows its vertical translation through saves and restores. */
    private static class TrackingCanvas extends Canvas {
        /**
         * Indexed by save count; a new canvas has count 1, so slot 1 holds the base translation.
         */
        private final float[] translations = new float[32];

        @Override
        public int save() {
            return inherit(super.save());
        }

        @Override
        public int save(int saveFlags) {
            return inherit(super.save(saveFlags));
        }

        private int inherit(int count) {
            // save has already raised the count, so the new level starts from the level below;
            // restore needs no override, since a lower count lands back on the earlier slot with
            // its value.
            translations[getSaveCount()] = translations[getSaveCount() - 1];
            return count;
        }

        @Override
        public void translate(float dx, float dy) {
            super.translate(dx, dy);
            // Adds to the current level only, so a translation made inside a save is gone after
            // its restore, as on the real canvas.
            translations[getSaveCount()] += dy;
        }

        float translationY() {
            return translations[getSaveCount()];
        }
    }
}
