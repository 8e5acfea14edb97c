/*
 * A ScrollView that hands over-scroll, drawing and touch handling to an OverScrollDelegate.
 * Through the OverScrollable interface, the delegate reads scroll metrics and calls back into the
 * plain ScrollView implementations. Every constructor creates the delegate, because draw and both
 * touch methods use it without a null check. In each touch method the delegate gets the event
 * first, and ScrollView only sees events the delegate does not consume.
 */
package com.welvenex.fvideo.widget.overscroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollScrollView extends ScrollView implements OverScrollDelegate.OverScrollable {


    private OverScrollDelegate overScrollDelegate;

    public OverScrollScrollView(Context context) {
        super(context);
        initDelegate(context);
    }

    /**
     * The delegate keeps a reference to this view, which it uses for the callbacks below.
     */
    private void initDelegate(Context context){
        overScrollDelegate = new OverScrollDelegate(this);
    }

    public OverScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context);
    }

    public OverScrollScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDelegate(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverScrollScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate(context);
    }


    /**
     * The callSuper methods reach ScrollView's own behaviour directly, so the delegate can use the
     * defaults without looping back into this class's overrides.
     */
    @Override
    public boolean callSuperAwakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The result and any real scrolling depend entirely on the delegate, which can choose to
        // call callSuperOverScrollBy.
        return overScrollDelegate.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean callSuperOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public View getOverScrollableView() {
        return this;
    }

    /**
     * The compute methods are protected in View. These public wrappers let the delegate read
     * offset, range and extent.
     */
    @Override
    public int getVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public void callSuperDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void callSuperTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
    }


    @Override
    public void draw(Canvas canvas) {
        // super.draw is not called here, so the content only appears if the delegate calls
        // callSuperDraw.
        overScrollDelegate.draw(canvas);
    }

    public OverScrollDelegate getOverScrollDelegate() {
        return overScrollDelegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (overScrollDelegate.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (overScrollDelegate.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

}
