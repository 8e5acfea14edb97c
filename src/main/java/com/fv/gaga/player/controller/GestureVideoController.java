/*
 * Base class for a player overlay. It inflates a layout chosen by the subclass, passes touches to
 * a GestureDetector, and drives the IjkVideoView given to setMediaPlayer. A single tap calls
 * show() or hide(), depending on controlsVisible. A mostly sideways drag turns its horizontal
 * distance into a target position, and lifting the finger seeks there and shows the controls.
 * toggleFullScreen and togglePlay expect a player to be set already. progressUpdater reposts
 * itself on this view while the video plays, each time on the next whole second of playback.
 */
package com.fv.gaga.player.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fv.gaga.player.player.IjkVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.fv.gaga.player.util.ActivityUtil;

/**
 * 播放器控制器基类: 布局, 控制栏的显示和隐藏, 进度刷新; 单击显示或隐藏控制栏, 横向滑动调节进度
 */
public abstract class GestureVideoController extends FrameLayout {

    protected View rootView;
    protected IjkVideoView controlWrapper;
    /**
     * Only the single-tap handler reads this, and nothing here sets it, so subclasses' show() and
     * hide() have to keep it current or taps would always pick the same branch.
     */
    protected boolean controlsVisible;
    /**
     * When true, onScroll ignores drags, so no seek can start.
     */
    protected boolean locked;
    protected boolean albumShowing;
    protected boolean isFullScreen;
    protected boolean gestureEnabled = true;
    /** Milliseconds the controls stay up after show(). */
    protected int defaultTimeout = 4000;

    private GestureDetector gestureDetector;
    /**
     * Set on each touch down and cleared by the first scroll event, so the direction test and
     * start position are taken once per gesture.
     */
    private boolean firstScroll;
    private boolean horizontalSlide;
    private boolean sliding;
    /**
     * Playback position at the first scroll event; every later offset of the same drag is added to
     * it, not to the last target.
     */
    private long slideStartPosition;
    /**
     * Target of the current drag, already clamped to 0..duration; the seek happens only on finger
     * up.
     */
    private long slidePosition;

    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Refreshes the progress and runs again on the next whole second of the video while it plays.
     */
    protected Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress();
            // The chain stops once playback stops; a caller must post it again when playing
            // resumes.
            if (controlWrapper != null && controlWrapper.isPlaying()) {
                // Example: position 2350 gives 1000 - 350 = 650 ms, so the next refresh lands near
                // 3000.
                postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view as root, the layout is attached as a child. getLayoutId and initView run
        // inside this base constructor, before a subclass's own field initializers, so overrides
        // must not depend on those fields.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    public void setMediaPlayer(IjkVideoView videoView) {
        controlWrapper = videoView;
    }

    public abstract void show();

    public abstract void hide();

    public void hideAlbum() {
    }

    /**
     * @return true when the controller has handled the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return the position shown, in milliseconds
     */
    protected int updateProgress() {
        return 0;
    }

    public void setPlayState(int playState) {
    }

    public void setPlayerState(int playerState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so onDown has reset firstScroll and sliding
        // before the ACTION_UP check below.
        boolean handled = gestureDetector.onTouchEvent(event);
        // The seek of a slide happens once, when the finger is lifted.
        if (event.getAction() == MotionEvent.ACTION_UP && sliding) {
            sliding = false;
            controlWrapper.seekTo(slidePosition);
            show();
        }
        // The detector claims the down event, which keeps the rest of the gesture coming to this
        // view.
        return handled || super.onTouchEvent(event);
    }

    /**
     * @param percent the slide so far as a part of the controller's width, negative to the left;
     *                a slide across the whole width moves through the whole video
     */
    protected void slideToChangePosition(float percent) {
        long duration = controlWrapper.getDuration();
        // Example: start 60000, duration 600000, percent 0.25 gives 210000; percent -0.2 gives
        // -60000, which clamps to 0. With duration 0 (not yet prepared), the target is always 0.
        long position = slideStartPosition + (long) (percent * duration);
        slidePosition = Math.max(0, Math.min(position, duration));
        sliding = true;
    }

    protected String getCurrentSystemTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * 毫秒转为 mm:ss, 一小时以上为 h:mm:ss
     */
    protected String formatTime(int timeMs) {
        // Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    protected void toggleFullScreen() {
        Activity activity = ActivityUtil.getActivity(getContext());
        if (activity == null) return;
        if (controlWrapper.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            controlWrapper.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controlWrapper.startFullScreen();
        }
    }

    protected void togglePlay() {
        if (controlWrapper.isPlaying()) {
            controlWrapper.pause();
        } else {
            controlWrapper.start();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            sliding = false;
            // Returning true on down is what makes the detector report the later scroll and tap
            // events of this gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (controlsVisible) {
                hide();
            } else {
                show();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || controlWrapper == null || locked || !gestureEnabled) return false;
            // The first move decides: a mostly sideways slide seeks, any other is left alone.
            if (firstScroll) {
                firstScroll = false;
                // distanceX and distanceY are only the latest step of the move; an equal step
                // counts as horizontal.
                horizontalSlide = Math.abs(distanceX) >= Math.abs(distanceY);
                slideStartPosition = controlWrapper.getCurrentPosition();
            }
            if (!horizontalSlide) return false;
            // The fraction is measured from the down point, not from the last step, so the target
            // follows the finger's total offset.
            slideToChangePosition((e2.getX() - e1.getX()) / getMeasuredWidth());
            return true;
        }
    }
}
