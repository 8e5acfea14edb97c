/*
 * Sizes a ViewPager to its content plus room for extra device rows, capped at three item heights,
 * and ignores swipe input. Both constructors put a DurationScroller into ViewPager's private
 * mScroller field by reflection, so page changes animate over a fixed 700 ms. If the field cannot
 * be found or set, the exceptions are swallowed and the stock scroller stays. Because both touch
 * handlers return false, only calls from code change pages.
 */
package com.hpplay.link;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.hpplay.common.DeviceManager;
import com.kkkkmao.kankan.R;

import java.lang.reflect.Field;

public class HpplayWrapContentHeightViewPager extends ViewPager {

    private Context context;
    /**
     * Three device item heights, truncated to int.
     */
    private int maxHeight;

    public HpplayWrapContentHeightViewPager(Context context) {
        super(context);
        this.context = context;
        // swap in a scroller with a fixed page animation duration
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            Scroller scroller = new DurationScroller(context, interpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        maxHeight = (int) (this.context.getResources().getDimension(R.dimen.hpplay_device_item_height) * 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row count comes from DeviceManager rather than from the pager's adapter.
        int size = DeviceManager.getInstance().getDeviceList().size();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = 0;
            // An unspecified height lets each child report its natural height, and the heights are
            // summed.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));
            h = child.getMeasuredHeight();
            height = height + h;
        }
        // Two devices add one item height, and three or more add two. With a 48px item, children
        // summing to 48 and five devices, the total is 48+96=144, which equals the 144 cap. The
        // float addition is truncated back to int.
        if (size == 2) {
            height+=context.getResources().getDimension(R.dimen.hpplay_device_item_height);
        } else if (size >= 3) {
            height+=context.getResources().getDimension(R.dimen.hpplay_device_item_height) *2;
        }

        height = height > maxHeight ? maxHeight : height;
        // EXACTLY forces the computed height whatever the parent's spec allowed.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HpplayWrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        maxHeight = (int) (this.context.getResources().getDimension(R.dimen.hpplay_device_item_height) * 3);
        // Same scroller swap as the single-argument constructor; failures leave the default
        // scroller in place.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            Scroller scroller = new DurationScroller(context, interpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }


    /**
     * Every scroll, even one given an explicit duration, runs for 700 ms.
     */
    class DurationScroller extends Scroller {

        private int duration = 700;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }



    /**
     * Never intercepting leaves touches to the child views, and together with onTouchEvent
     * returning false, a swipe never moves the pager.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
