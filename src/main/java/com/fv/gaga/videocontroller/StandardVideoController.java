/*
 * Drives the on-screen playback controls laid over the video. It finds every control view in the
 * inflated layout, wires the buttons and both seek bars to itself, and forwards actions either to
 * the player through controlWrapper or to an optional ControlListener. Player callbacks
 * setPlayState and setPlayerState decide which overlays are visible: loading, thumbnail, replay,
 * the full-screen bars or the compact bar. updateProgress, run through progressUpdater, copies
 * position and buffering into three progress widgets. Visibility rules lean on shared base-class
 * state (controlsVisible, locked, isFullScreen, albumShowing) plus isTrialEnded, which keeps the
 * timeline hidden once set.
 */
package com.fv.gaga.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fv.gaga.player.util.ActivityUtil;

import com.fv.gaga.player.controller.GestureVideoController;
import com.fv.gaga.player.player.IjkVideoView;
import com.kkkkmao.kankan.R;

import lib.log.core.Logger;
import com.fv.gaga.player.listener.ControlListener;

/**
 * 播放器控制器
 */
public class StandardVideoController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected LinearLayout bottomBar;
    protected SeekBar progressSeekBar;
    protected TextView positionView;
    protected TextView durationView;
    private TextView timeView;
    protected LinearLayout controlBar;
    protected ImageView fullScreenIv;
    protected ImageView lockIv;
    protected ImageView moreIv;
    protected ImageView backIv;
    protected MarqueeTextView titleView;
    private ImageView batteryIv;
    private TextView systemTimeView;

    private ImageView thumbIv;

    private ImageView playIv;
    private ImageView centerPlayIv;
    private LinearLayout loadingLayout;
    private ProgressBar bottomProgressBar;
    protected SeekBar bottomSeekBar;
    private ImageView startPlayIv;
    private LinearLayout replayLayout;
    private RelativeLayout topBar;

    /**
     * Loaded once per controller and shared by every bar. showAnim and hideAnim also animate the
     * thin bottom progress bar, while the album pair is used only when the album panel opens or
     * closes.
     */
    private Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.controls_in);
    private Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.controls_out);
    private Animation albumHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_out);
    private Animation albumShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_in);

    /**
     * True while the user drags either seek bar. updateProgress returns early while it is set, so
     * the periodic update cannot pull the thumb away from the finger.
     */
    private boolean isTouching;

    private FrameLayout downloadLayout;
    private FrameLayout adLayout;
    private TextView speedView;

    private TextView downloadView;
    private ImageView albumBtn;
    private TextView scaleView;
    protected ImageView trialShareBtn;
    protected ImageView trialBackBtn;
    /**
     * Set only by showTrialEnd and never cleared in this class. Once true, updateProgress stops
     * touching the timeline, show and hide leave the thin progress bar alone, and slide seeking
     * turns gestures off.
     */
    private boolean isTrialEnded;
    private BatteryReceiver batteryReceiver;
    private RecyclerView albumRv;
    /**
     * Position in the five-step speed cycle of cycleSpeed; 0 is normal speed. Nothing here resets
     * it, so the chosen speed label carries over between videos.
     */
    private int speedIndex = 0;
    /**
     * Position in the six-step scale cycle of cycleScreenScale; the index is also the scale mode
     * passed to the player.
     */
    private int scaleIndex = 0;
    /**
     * May stay null. Every onClick branch that uses it checks for null first, so those buttons do
     * nothing until a listener is set.
     */
    private ControlListener controlListener;
    protected LinearLayout albumLayout;
    protected LinearLayout mainLayout;
    private FrameLayout centerLayout;
    protected LinearLayout retryLayout;
    private TextView prevBtn;
    private TextView renewBtn;

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }


    /**
     * Chains to the three-argument constructor with no attributes and default style 0.
     */
    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Shows the controls and arms auto-hide. If the album panel is open, the call only closes it
     * and returns, so a tap dismisses the album first. In full screen it shows the lock button
     * and, unless locked, the top and bottom bars; otherwise it shows the compact controlBar.
     */
    private void showControls(int timeout) {
        if (albumLayout.getVisibility() == View.VISIBLE) {
            hideAlbum();
            return;
        }
        // Refreshed before the visibility check, so the clock updates even when the controls are
        // already showing.
        if (systemTimeView != null)
            systemTimeView.setText(getCurrentSystemTime());
        if (!controlsVisible) {
            if (controlWrapper.isFullScreen()) {
                lockIv.setVisibility(VISIBLE);
                if (!locked)
                    showBottomBars();
            } else if (controlWrapper.isFullScreen()) {
                topBar.setVisibility(VISIBLE);
                topBar.startAnimation(showAnim);
            } else {
                controlBar.setVisibility(VISIBLE);
                controlBar.startAnimation(showAnim);
            }
            // The thin progress bar and the full controls are never shown together. When locked it
            // is left as is, because the bars stay hidden.
            if (!locked && !isTrialEnded) {
                bottomProgressBar.setVisibility(View.GONE);
                bottomProgressBar.startAnimation(hideAnim);
            }
            controlsVisible = true;
        }
        // The pending hide is cancelled first, so repeated calls restart the countdown instead of
        // stacking hides. A timeout of 0 keeps the controls up until hide is called.
        removeCallbacks(hideRunnable);
        if (timeout != 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    /**
     * Hides both full-screen bars. Only hide calls it, and only when not locked.
     */
    private void hideBottomBars() {
        bottomBar.setVisibility(GONE);
        bottomBar.startAnimation(hideAnim);
        topBar.setVisibility(GONE);
        topBar.startAnimation(hideAnim);
    }


    /**
     * 切换播放速度
     */
    private void cycleSpeed() {

        // Pre-increment then wrap. From index 4, ++ gives 5, which is above 4, so it returns to 0.
        // The order is 1.0, 1.5, 2.0, 2.5, 0.75, then 1.0 again. The label and the player speed
        // change together so they always match.
        if (++speedIndex > 4) {
            speedIndex = 0;
        }

        switch (speedIndex) {
            case 0:
                speedView.setText(R.string.speed_normal);
                controlWrapper.setSpeed(1.0f);
                break;
            case 1:
                speedView.setText("1.5x");
                controlWrapper.setSpeed(1.5f);
                break;
            case 2:
                speedView.setText("2.0x");
                controlWrapper.setSpeed(2.0f);
                break;
            case 3:
                speedView.setText("2.5x");
                controlWrapper.setSpeed(2.5f);
                break;
            case 4:
                speedView.setText("0.75x");
                controlWrapper.setSpeed(0.75f);
                break;
            default:
        }
    }

    private void cycleScreenScale() {
        // Wraps after 5, so six modes cycle. Each case passes its own index to setScreenScale, so
        // resource scale_mode_N must describe mode N.
        if (++scaleIndex > 5) {
            scaleIndex = 0;
        }

        switch (scaleIndex) {
            case 0:
                scaleView.setText(R.string.scale_mode_0);
                controlWrapper.setScreenScale(0);
                break;
            case 1:
                scaleView.setText(R.string.scale_mode_1);
                controlWrapper.setScreenScale(1);
                break;
            case 2:
                scaleView.setText(R.string.scale_mode_2);
                controlWrapper.setScreenScale(2);
                break;
            case 3:
                scaleView.setText(R.string.scale_mode_3);
                controlWrapper.setScreenScale(3);
                break;
            case 4:
                scaleView.setText(R.string.scale_mode_4);
                controlWrapper.setScreenScale(4);
                break;
            case 5:
                scaleView.setText(R.string.scale_mode_5);
                controlWrapper.setScreenScale(5);
                break;
            default:
        }

    }

    @Override
    protected int getLayoutId() {
        // Every id looked up in initView must exist in this layout, because the lookups are used
        // without null checks.
        return R.layout.standard_controller;
    }

    /**
     * Counterpart of hideBottomBars. Only showControls calls it, and only in full screen when not
     * locked.
     */
    private void showBottomBars() {
        topBar.setVisibility(VISIBLE);
        topBar.startAnimation(showAnim);
        bottomBar.setVisibility(VISIBLE);
        bottomBar.startAnimation(showAnim);
    }

    /**
     * Mirror of showControls. In full screen it removes the lock button and, unless locked, both
     * bars; otherwise it hides controlBar. The thin progress bar returns unless the trial has
     * ended or the screen is locked. It does nothing if the controls are already marked hidden,
     * and it does not cancel hideRunnable.
     */
    @Override
    public void hide() {
        if (controlsVisible) {
            if (controlWrapper.isFullScreen()) {
                lockIv.setVisibility(GONE);
                if (!locked)
                    hideBottomBars();
            } else if (controlWrapper.isFullScreen()) {
                topBar.setVisibility(GONE);
                topBar.startAnimation(hideAnim);
            } else {
                controlBar.setVisibility(GONE);
                controlBar.startAnimation(hideAnim);
            }
            if (!isTrialEnded && !locked) {
                bottomProgressBar.setVisibility(View.VISIBLE);
                bottomProgressBar.startAnimation(showAnim);
            }
            controlsVisible = false;
        }
    }

    /**
     * Does nothing when the panel is not visible, so setPlayerState and onBackPressed can call it
     * without checking first. It clears the base-class albumShowing flag together with the view.
     */
    @Override
    public void hideAlbum() {
        if (albumLayout.getVisibility() == VISIBLE) {
            albumLayout.startAnimation(albumHideAnim);
            albumLayout.setVisibility(GONE);
            albumShowing = false;
        }
    }


    /**
     * Finds and wires every control. The lookups all go through the base class's rootView, so the
     * base setup runs first.
     */
    @Override
    protected void initView() {
        super.initView();
        //全屏切换按钮
        fullScreenIv = rootView.findViewById(R.id.fullscreen);
        fullScreenIv.setOnClickListener(this);
        scaleView = rootView.findViewById(R.id.scale);
        scaleView.setOnClickListener(this);
        speedView = rootView.findViewById(R.id.speed);
        speedView.setOnClickListener(this);
        downloadLayout = rootView.findViewById(R.id.download_layout);
        downloadLayout.setOnClickListener(this);
        albumLayout = rootView.findViewById(R.id.album_layout);

        centerLayout = rootView.findViewById(R.id.center_layout);

        mainLayout = rootView.findViewById(R.id.main_layout);
        retryLayout = rootView.findViewById(R.id.retry_layout);
        prevBtn = rootView.findViewById(R.id.prev);
        prevBtn.setOnClickListener(this);
        renewBtn = rootView.findViewById(R.id.renew);
        renewBtn.setOnClickListener(this);

        //底部控制条
        controlBar = rootView.findViewById(R.id.control_bar);
        //顶部控制条
        topBar = rootView.findViewById(R.id.top_bar);
        //底部整个控制条
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        //底部播放进度条
        progressSeekBar = rootView.findViewById(R.id.seek_bar);
        // Both seek bars share this listener. Positions are always scaled with progressSeekBar's
        // max, so the two bars must keep equal maximums.
        progressSeekBar.setOnSeekBarChangeListener(this);
        bottomSeekBar = rootView.findViewById(R.id.bottom_seek_bar);
        bottomSeekBar.setOnSeekBarChangeListener(this);
        //总时长
        durationView = rootView.findViewById(R.id.total_time);
        //已播放时间/总时长
        timeView = rootView.findViewById(R.id.time);
        // Opens the album panel via onClick. It is not kept in a field; hideQuickView looks it up
        // again.
        rootView.findViewById(R.id.quick_view).setOnClickListener(this);
        positionView = rootView.findViewById(R.id.curr_time);

        backIv = rootView.findViewById(R.id.back);
        backIv.setOnClickListener(this);
        //锁定
        lockIv = rootView.findViewById(R.id.lock);
        lockIv.setOnClickListener(this);

        //更多
        moreIv = rootView.findViewById(R.id.more);
        moreIv.setOnClickListener(this);
        thumbIv = rootView.findViewById(R.id.thumb);
        thumbIv.setOnClickListener(this);
        downloadView = rootView.findViewById(R.id.download);
        downloadView.setOnClickListener(this);

        playIv = rootView.findViewById(R.id.play);
        playIv.setOnClickListener(this);
        rootView.findViewById(R.id.start_play_layout).setOnClickListener(this);
        startPlayIv = rootView.findViewById(R.id.start_play);
        centerPlayIv = rootView.findViewById(R.id.center_play);
        loadingLayout = rootView.findViewById(R.id.loading);

        bottomProgressBar = rootView.findViewById(R.id.bottom_progress);
        rootView.findViewById(R.id.retry).setOnClickListener(this);
        replayLayout = rootView.findViewById(R.id.replay_layout);
        replayLayout.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.title);
        systemTimeView = rootView.findViewById(R.id.sys_time);
        batteryIv = rootView.findViewById(R.id.battery);
        //电量广播接收器
        batteryReceiver = new BatteryReceiver(batteryIv);

        trialBackBtn = rootView.findViewById(R.id.trial_back);
        trialBackBtn.setOnClickListener(this);

        trialShareBtn = rootView.findViewById(R.id.trial_share);
        trialShareBtn.setOnClickListener(this);

        albumRv = rootView.findViewById(R.id.album_list);
        albumBtn = rootView.findViewById(R.id.album);
        adLayout = rootView.findViewById(R.id.ad_layout);
        // A tap here reaches onAirPlayClicked on the listener through onClick.
        adLayout.setOnClickListener(this);
    }


    /**
     * Back presses are handled in priority order. An open album is closed first. While locked, the
     * controls are shown with a hint and the press is used up. In full screen the activity is
     * turned to portrait and full screen is left. Only otherwise does the base class decide. If no
     * Activity can be found from the context, it falls straight to the base class without leaving
     * full screen.
     */
    @Override
    public boolean onBackPressed() {
        if (albumLayout.getVisibility() == VISIBLE) {
            hideAlbum();
            return true;
        }
        if (locked) {
            show();
            Toast.makeText(getContext(), R.string.locked_tip, Toast.LENGTH_SHORT).show();
            return true;
        }

        Activity activity = ActivityUtil.getActivity(getContext());
        if (activity == null) return super.onBackPressed();
        if (controlWrapper.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            controlWrapper.stopFullScreen();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Gives callers the album list so they can fill it; this class never sets its adapter.
     */
    public RecyclerView getAlbumRv() {
        return albumRv;
    }

    public ImageView getThumb() {
        return thumbIv;
    }

    /**
     * Copies playback state into the UI and returns the current position, or 0 when there is no
     * wrapper, while dragging, or after the trial has ended. The title is filled from the player
     * before the trial check, so it still appears after the trial ends, and only if the view has
     * no text yet.
     */
    @Override
    protected int updateProgress() {
        if (controlWrapper == null || isTouching)
            return 0;
        if (titleView != null) {
            if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setText(controlWrapper.getTitle());
            }
        }
        if (isTrialEnded)
            return 0;

        int position = (int) controlWrapper.getCurrentPosition();
        int duration = (int) controlWrapper.getDuration();
        if (progressSeekBar != null) {
            // With an unknown or zero duration, seeking is disabled and the division below is
            // skipped.
            if (duration > 0) {
                progressSeekBar.setEnabled(true);
                bottomSeekBar.setEnabled(true);
                // Multiplying by 1.0 forces floating-point division; integer position / duration
                // would stay 0 until the end. Example with max 1000: position 30000, duration
                // 120000 gives 0.25 * 1000 = 250.
                int pos = (int) (1.0 * position / duration * progressSeekBar.getMax());
                progressSeekBar.setProgress(pos);
                bottomSeekBar.setProgress(pos);
                bottomProgressBar.setProgress(pos);
            } else {
                progressSeekBar.setEnabled(false);
                bottomSeekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // Buffering of 95% or more fills the secondary track to the end. Below that, the
            // percentage times 10 is written, so 40% gives 400, which lines up with playback only
            // on bars whose max is 1000.
            if (percent >= 95) { //缓冲达到95%时直接显示满进度
                progressSeekBar.setSecondaryProgress(progressSeekBar.getMax());
                bottomSeekBar.setSecondaryProgress(progressSeekBar.getMax());
                bottomProgressBar.setSecondaryProgress(bottomProgressBar.getMax());
            } else {
                progressSeekBar.setSecondaryProgress(percent * 10);
                bottomSeekBar.setSecondaryProgress(percent * 10);
                bottomProgressBar.setSecondaryProgress(percent * 10);
            }
        }

        if (durationView != null)
            durationView.setText(formatTime(duration));
        if (positionView != null)
            positionView.setText(formatTime(position));
        // The combined "position/duration" label. It shows the same values as the two separate
        // time views.
        timeView.setText(formatTime(position) + "/" + formatTime(duration));
        return position;
    }

    @Override
    public void show() {
        // Uses the base class's default timeout, so controls shown this way hide themselves again.
        showControls(defaultTimeout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow. Because battery-changed is a sticky
        // broadcast, the receiver gets the current state right after registering.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering a receiver that was never registered throws IllegalArgumentException. This
        // relies on each detach following an attach.
        getContext().unregisterReceiver(batteryReceiver);
    }

    /**
     * Dispatches by view id. Both fullscreen and back toggle full screen, so the back arrow leaves
     * it. The two trial buttons share one handler. Listener-routed ids do nothing without a
     * listener. setDownOnClick, setChangeLineListener and setRenewOnClick replace this controller
     * as the listener of their views, after which those branches are no longer reached.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fullscreen || id == R.id.back) {      // 切换全屏
            toggleFullScreen();
        } else if (id == R.id.lock) {
            toggleLock();
        } else if (id == R.id.play ||
                id == R.id.start_play_layout ||
                id == R.id.thumb) {
            Log.d("tag", "fv_play_iv:");

            togglePlay();
        } else if (id == R.id.retry) {
            controlWrapper.retry();
        } else if (id == R.id.replay_layout) {
            controlWrapper.restart();
        } else if (id == R.id.trial_back) {
            controlWrapper.handleTrialClick();
        } else if (id == R.id.trial_share) {
            controlWrapper.handleTrialClick();
        } else if (id == R.id.download_layout) {
            if (null != controlListener) {
                controlListener.onAutoNext();
            }
        } else if (id == R.id.quick_view) {
            showAlbum();
        } else if (id == R.id.speed) {
            cycleSpeed();
        } else if (id == R.id.scale) {
            cycleScreenScale();
        } else if (id == R.id.ad_layout) {
            if (null != controlListener) {
                controlListener.onAirPlayClicked();
            }
        } else if (id == R.id.prev) {
            if (null != controlListener) {
                controlListener.onSearchClicked();
            }
        } else if (id == R.id.more) {
            if (null != controlListener) {
                controlListener.onPipClicked();
            }
        } else if (id == R.id.renew) {
            if (null != controlListener) {
                controlListener.onPlayerNextRequested();
            }
        } else if (id == R.id.download) {
            if (null != controlListener) {
                controlListener.download();
            }
        }

    }

    /**
     * Only updates the preview time while the user drags; the actual seek waits for release. The
     * math is done in long so duration * position cannot overflow int. Example with max 1000:
     * duration 120000 and progress 250 give 30000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        if (!fromUser) {
            return;
        }

        long duration = controlWrapper.getDuration();
        long newPosition = (duration * position) / progressSeekBar.getMax();
        if (positionView != null)
            positionView.setText(formatTime((int) newPosition));
    }

    /**
     * Stops the progress updater and the auto-hide so neither moves the thumb nor removes the bars
     * mid-drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouching = true;
        removeCallbacks(progressUpdater);
        removeCallbacks(hideRunnable);
    }

    /**
     * Seeks once, at release, using the released bar's progress scaled to the duration. isTouching
     * is cleared before the updater is posted so its first run is not skipped. show() then
     * restarts the hide countdown that was cancelled when the drag began.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = controlWrapper.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / progressSeekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        isTouching = false;
        post(progressUpdater);
        show();
    }

    /**
     * Shows centerLayout. Entering the preparing state hides it again.
     */
    public void showCenterLayout() {
        centerLayout.setVisibility(VISIBLE);
    }

    public void hideCenterLayout() {
        centerLayout.setVisibility(GONE);
    }

    /**
     * 隐藏快速浏览的view
     */
    public void hideQuickView() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE used by hideDownloadView.
        rootView.findViewById(R.id.quick_view).setVisibility(INVISIBLE);
    }

    public void hideDownloadView() {
        rootView.findViewById(R.id.download).setVisibility(GONE);
    }

    /**
     * Main and retry layouts are swapped as a pair, so after this call or showRetryLayout exactly
     * one of them is visible.
     */
    public void showMainLayout() {
        mainLayout.setVisibility(VISIBLE);
        retryLayout.setVisibility(GONE);
    }

    public void hideRetryLayout() {
        // Same as showMainLayout; hiding the retry layout means bringing the main layout back.
        showMainLayout();
    }

    /**
     * Hides the end-of-video and failed-resolve layouts while another video is on its way.
     */
    public void hideStatusLayouts() {
        replayLayout.setVisibility(GONE);
        hideRetryLayout();
    }

    public void showRetryLayout() {
        mainLayout.setVisibility(GONE);
        retryLayout.setVisibility(VISIBLE);
    }

    /**
     * One-way switch to the trial-ended look. The flag stops later progress updates and show or
     * hide calls from bringing the timeline back. The seek bar and time views become INVISIBLE and
     * keep their space, while the other widgets become GONE and collapse. The trial back and share
     * buttons take their place.
     */
    public void showTrialEnd() {
        isTrialEnded = true;
        bottomProgressBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(INVISIBLE);
        durationView.setVisibility(INVISIBLE);
        positionView.setVisibility(INVISIBLE);
        trialBackBtn.setVisibility(VISIBLE);
        trialShareBtn.setVisibility(VISIBLE);
        timeView.setVisibility(GONE);
        adLayout.setVisibility(INVISIBLE);
        bottomSeekBar.setVisibility(GONE);
        downloadView.setVisibility(GONE);
    }

    /**
     * Opens the album and then hides the controls so they do not cover it; hide() leaves the album
     * alone, so this order is needed. The next show request closes the album instead of showing
     * the controls.
     */
    public void showAlbum() {
        albumLayout.startAnimation(albumShowAnim);
        albumLayout.setVisibility(VISIBLE);
        albumShowing = true;
        hide();
        Log.d("StandardVideo", "mAlbum:" + albumShowing);

    }

    /**
     * Replaces this controller as the click listener, so the download_layout branch of onClick
     * stops running.
     */
    public void setDownOnClick(OnClickListener l) {
        downloadLayout.setOnClickListener(l);
    }

    /**
     * Updates the overlays after the base class records the state. Idle resets the lock in both
     * places, clears progress and shows the thumbnail with the center play icon. Playing starts
     * the progress updater and marks the play icons as selected. Preparing and buffering show the
     * loading view. Completion stops updates, shows replay over the thumbnail and unlocks. Error
     * hides the bars and overlays.
     */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        Log.d("TAG", "playState" + playState);
        switch (playState) {
            case IjkVideoView.STATE_IDLE:
                Logger.log("STATE_IDLE");
                hide();
                locked = false;
                lockIv.setSelected(false);
                controlWrapper.setLock(false);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                progressSeekBar.setProgress(0);
                progressSeekBar.setSecondaryProgress(0);
                bottomSeekBar.setSecondaryProgress(0);
                replayLayout.setVisibility(GONE);
                bottomProgressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                centerPlayIv.setVisibility(View.VISIBLE);
                thumbIv.setVisibility(View.VISIBLE);
                break;
            case IjkVideoView.STATE_PLAYING:
                Logger.log("STATE_PLAYING");
                // post runs the updater on the next loop pass; from there the updater keeps
                // progress current while playing.
                post(progressUpdater);
                playIv.setSelected(true);
                startPlayIv.setSelected(true);
                loadingLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
                thumbIv.setVisibility(View.GONE);
                centerPlayIv.setVisibility(View.GONE);
                break;
            case IjkVideoView.STATE_PAUSED:
                Logger.log("STATE_PAUSED");
                playIv.setSelected(false);
                startPlayIv.setSelected(false);
                centerPlayIv.setVisibility(View.GONE);
                break;
            case IjkVideoView.STATE_PREPARING:
                Logger.log("STATE_PREPARING");
                centerLayout.setVisibility(GONE);
                replayLayout.setVisibility(View.GONE);
                centerPlayIv.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case IjkVideoView.STATE_PREPARED:
                Logger.log("STATE_PREPARED");
                // A trial that has ended keeps its timeline hidden even when a new preparation
                // finishes.
                if (!isTrialEnded) {
                    bottomProgressBar.setVisibility(View.VISIBLE);
                }
                centerPlayIv.setVisibility(View.GONE);
                break;
            case IjkVideoView.STATE_BUFFERING:
                Logger.log("STATE_BUFFERING");
                centerPlayIv.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                thumbIv.setVisibility(View.GONE);
                break;
            case IjkVideoView.STATE_BUFFERED:
                loadingLayout.setVisibility(View.GONE);
                centerPlayIv.setVisibility(View.GONE);
                thumbIv.setVisibility(View.GONE);
                Logger.log("STATE_BUFFERED");
                break;
            case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                Logger.log("STATE_PLAYBACK_COMPLETED");
                hide();
                // The updater is stopped so it does not overwrite the reset progress.
                removeCallbacks(progressUpdater);
                centerPlayIv.setVisibility(View.GONE);
                thumbIv.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.VISIBLE);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                locked = false;
                controlWrapper.setLock(false);
                break;
            case IjkVideoView.STATE_ERROR:
                Logger.log("STATE_ERROR");
                centerPlayIv.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                thumbIv.setVisibility(View.GONE);
                bottomProgressBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void setPlayerState(int playerState) {
        // While locked, both cases return before changing anything, so a screen-mode change does
        // not disturb the locked controls.
        switch (playerState) {
            case IjkVideoView.PLAYER_NORMAL:
                Logger.log("PLAYER_NORMAL");
                if (locked) {
                    return;
                }
                // Back to filling the parent. All full-screen-only widgets and the album are
                // hidden; controlBar is not touched here.
                setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                isFullScreen = false;
                fullScreenIv.setSelected(false);
                backIv.setVisibility(GONE);
                lockIv.setVisibility(GONE);
                hideAlbum();
                titleView.setVisibility(INVISIBLE);
                systemTimeView.setVisibility(GONE);
                batteryIv.setVisibility(GONE);
                bottomBar.setVisibility(GONE);
                topBar.setVisibility(GONE);

                break;
            case IjkVideoView.PLAYER_FULL_SCREEN:
                Logger.log("PLAYER_FULL_SCREEN");
                if (locked) {
                    return;
                }
                isFullScreen = true;
                fullScreenIv.setSelected(true);
                backIv.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                systemTimeView.setVisibility(VISIBLE);
                batteryIv.setVisibility(VISIBLE);
                controlBar.setVisibility(GONE);
                // Bars appear in full screen only if controls were already visible. This keeps
                // controlsVisible true to what is on screen after the switch.
                if (controlsVisible) {
                    lockIv.setVisibility(VISIBLE);
                    bottomBar.setVisibility(VISIBLE);
                    topBar.setVisibility(VISIBLE);
                } else {
                    lockIv.setVisibility(GONE);
                }
                break;
        }

    }

    /**
     * 设置视频名称
     *
     * @param videoName
     */
    public void setVideoName(String videoName) {
        // updateProgress fills the title from the player only while this view is empty, so a name
        // set here is kept.
        titleView.setText(videoName);
    }

    public void setChangeLineListener(OnClickListener onClickListener) {
        // Replaces this controller as the listener, so the prev branch of onClick stops running.
        prevBtn.setOnClickListener(onClickListener);
    }

    public void setRenewOnClick(OnClickListener onClickListener) {
        // Replaces this controller as the listener, so the renew branch of onClick stops running.
        renewBtn.setOnClickListener(onClickListener);
    }


    @Override
    protected void slideToChangePosition(float percent) {
        if (isTrialEnded) {
            gestureEnabled = false;
        } else {
            super.slideToChangePosition(percent);
        }
    }

    /**
     * Flips the lock, shows a toast and finally tells the wrapper the new state.
     */
    protected void toggleLock() {
        if (locked) {
            locked = false;
            // Forcing controlsVisible to false makes showControls take its show branch, so the
            // bars are drawn again even if they were marked visible.
            controlsVisible = false;
            isFullScreen = true;
            show();
            lockIv.setSelected(false);
            Toast.makeText(getContext(), R.string.screen_unlocked, Toast.LENGTH_SHORT).show();
        } else {
            // hide() must run before locked becomes true, because hide leaves the bars in place
            // while locked and they would stay on screen.
            hide();
            locked = true;
            isFullScreen = false;
            lockIv.setSelected(true);
            Toast.makeText(getContext(), R.string.screen_locked, Toast.LENGTH_SHORT).show();
        }
        controlWrapper.setLock(locked);
    }
}
