/*
 * Wraps an android.media.MediaPlayer and a SurfaceView in a black container. Every play-state and
 * screen-mode change is reported first to the attached controller, then to each listener in order.
 * start() prepares the url asynchronously from a saved position; onPrepared seeks there and plays.
 * The MediaPlayer callbacks then move the state through buffering, completion and error. Full
 * screen moves the container out of this view into the Activity's content layer, and
 * stopFullScreen moves it back. Positions are kept per url in a static map that all instances
 * share, and RenderView sizes the picture from the video size and the scale mode.
 */
package com.fv.gaga.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fv.gaga.player.controller.GestureVideoController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fv.gaga.player.util.ActivityUtil;
import com.fv.gaga.player.listener.OnVideoViewStateChangeListener;

/**
 * 播放器: android.media.MediaPlayer, 画面 (SurfaceView) 和控制器放在一个容器里; 全屏时容器移到
 * Activity 的内容层上
 */
public class IjkVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready; PREPARED through BUFFERED,
     * including PLAYBACK_COMPLETED, count as ready.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /**
     * Screen modes, passed around only through setPlayerState.
     */
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Positions left off, by url, while the app runs (PlayerConfig.savingProgress). */
    private static final Map<String, Long> savedProgress = new HashMap<>();

    /**
     * Holds the render view and the controller. This container is what moves for full screen, so
     * this view itself keeps its place in the layout.
     */
    private final FrameLayout playerContainer;
    private final RenderView renderView;
    private final OrientationEventListener orientationListener;
    private final List<OnVideoViewStateChangeListener> stateListeners = new ArrayList<>();
    /**
     * Created lazily by startPrepare, reused after reset, and set to null only by release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a player created before or after the surface exists still gets it as its
     * display.
     */
    private SurfaceHolder surfaceHolder;
    private GestureVideoController videoController;
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private String url;
    /**
     * Changed only through setPlayState, so the controller and listeners see each change.
     */
    private int currentPlayState = STATE_IDLE;
    private int currentPlayerState = PLAYER_NORMAL;
    /** Where playback begins once prepared. */
    private long startPosition;
    private int bufferedPercentage;
    private int videoWidth;
    private int videoHeight;
    private int screenScale;
    private boolean isFullScreen;
    private boolean locked;
    /**
     * The last orientation band acted on. Starting as portrait means an upright device at start
     * changes nothing.
     */
    private int deviceOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public IjkVideoView(@NonNull Context context) {
        super(context);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(Color.BLACK);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderView = new RenderView(context);
        // Surface lifecycle events come back to surfaceCreated and surfaceDestroyed below.
        renderView.getHolder().addCallback(this);
        playerContainer.addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Receives degrees 0 to 359, or ORIENTATION_UNKNOWN.
                onDeviceRotated(orientation);
            }
        };
    }

    public void setVideoController(GestureVideoController controller) {
        if (videoController != null) {
            // The old controller leaves the container even when the new one is null.
            playerContainer.removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            // Added after the render view, so the controller draws on top of the picture.
            playerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        // No duplicate check is made; a listener added twice gets each event twice.
        stateListeners.add(listener);
    }

    public void setPlayerConfig(PlayerConfig config) {
        playerConfig = config;
        // The sensor listener runs only while autoRotate is on.
        if (config.autoRotate) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stops the current video and takes a new url; start() plays it.
     */
    public void switchUrl(String url) {
        // Saving must come before reset; afterwards the position would be lost.
        saveProgress();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        this.url = url;
        // Nothing is prepared yet; start() from IDLE does that.
        setPlayState(STATE_IDLE);
    }

    /**
     * Prepares and plays the url when nothing is loaded (or after an error), else continues the
     * loaded video; after the end, MediaPlayer plays it from the beginning.
     */
    public void start() {
        if (currentPlayState == STATE_IDLE || currentPlayState == STATE_ERROR) {
            // Prepares from the saved position for this url, or from 0.
            startPrepare(getSavedProgress());
        } else if (isInPlaybackState() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            // Saved after pausing, so the stored position is where the picture stopped.
            saveProgress();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Continues a paused video (the screen coming back).
     */
    public void resume() {
        if (currentPlayState == STATE_PAUSED) {
            start();
        }
    }

    /**
     * Plays the video again from the beginning.
     */
    public void restart() {
        // The old spot is dropped so that a later prepare from IDLE does not jump back to it
        // before a new one is saved.
        savedProgress.remove(url);
        startPrepare(0);
    }

    /**
     * Loads the video again and goes on from the current position.
     */
    public void retry() {
        // getCurrentPosition is 0 in ERROR, so a retry after an error starts from the beginning.
        startPrepare(getCurrentPosition());
    }

    public void stopPlayback() {
        saveProgress();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        setPlayState(STATE_IDLE);
    }

    public void release() {
        // stopFullScreen still notifies listeners, because they are cleared last; the native
        // player is freed only after reset.
        stopPlayback();
        stopFullScreen();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        orientationListener.disable();
        stateListeners.clear();
    }

    public boolean onBackPressed() {
        // Returns false when there is no controller, leaving the back key to the caller.
        return videoController != null && videoController.onBackPressed();
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    public int getCurrentPlayerState() {
        return currentPlayerState;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public long getDuration() {
        // 0 until prepared, which makes a controller's slide target clamp to 0.
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return mediaPlayer != null ? bufferedPercentage : 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            // Positions are milliseconds, narrowed to int for MediaPlayer.seekTo.
            mediaPlayer.seekTo((int) position);
        }
    }

    public String getTitle() {
        // The last path segment, e.g. path /a/b.mp4 gives b.mp4; the result is null when the url
        // has no path.
        return url == null ? "" : Uri.parse(url).getLastPathSegment();
    }

    public void setSpeed(float speed) {
        // PlaybackParams needs API 23; below that, and before preparing, the call does nothing.
        if (isInPlaybackState() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /**
     * @param scale 0 fit the video, 1 fit 16:9, 2 fit 4:3, 3 fill the view, 4 the video's own
     *              size, 5 fill keeping the video's shape (cropped)
     */
    public void setScreenScale(int scale) {
        screenScale = scale;
        // Relayout re-runs RenderView.onMeasure with the new mode.
        renderView.requestLayout();
    }

    /**
     * While locked, turning the device does not change the screen mode.
     */
    public void setLock(boolean locked) {
        // Only onDeviceRotated reads this flag.
        this.locked = locked;
    }

    /**
     * The buttons shown once the trial has ended go back, as the back key does.
     */
    public void handleTrialClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void startFullScreen() {
        Activity activity = getActivity();
        // No Activity, or already full screen, means nothing changes, so a second call cannot move
        // the container twice.
        if (activity == null || isFullScreen) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A view can have only one parent, so the container is removed from this view before being
        // added to the content layer.
        removeView(playerContainer);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added last, so it covers the screen's own layout.
        content.addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        isFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (!isFullScreen) return;
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        isFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    private Activity getActivity() {
        // The view itself may be built on the application context; the controller is built on
        // the screen.
        return ActivityUtil.getActivity(videoController != null ? videoController.getContext() : getContext());
    }

    private void startPrepare(long position) {
        // A null or empty url leaves the player and state untouched.
        if (TextUtils.isEmpty(url)) return;
        startPosition = position;
        // One MediaPlayer is reused; reset returns it to its idle state so setDataSource can be
        // called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } else {
            mediaPlayer.reset();
        }
        bufferedPercentage = 0;
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions from setDataSource reach the
            // caller.
            setPlayState(STATE_ERROR);
            return;
        }
        // The holder may still be null; surfaceCreated attaches the surface when it arrives.
        mediaPlayer.setDisplay(surfaceHolder);
        // Returns at once; onPrepared continues the start later.
        mediaPlayer.prepareAsync();
        setPlayState(STATE_PREPARING);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentPlayState != STATE_ERROR && currentPlayState != STATE_IDLE
                && currentPlayState != STATE_PREPARING;
    }

    private void saveProgress() {
        // A completed video is not saved, so it starts from 0 next time; onCompletion also drops
        // any earlier entry.
        if (playerConfig.savingProgress && url != null && isInPlaybackState()
                && currentPlayState != STATE_PLAYBACK_COMPLETED) {
            savedProgress.put(url, getCurrentPosition());
        }
    }

    private long getSavedProgress() {
        // Example: with savingProgress off, or no entry for the url, the result is 0.
        Long position = playerConfig.savingProgress ? savedProgress.get(url) : null;
        return position == null ? 0 : position;
    }

    private void setPlayState(int playState) {
        currentPlayState = playState;
        if (videoController != null) {
            // The controller hears each change before any listener does.
            videoController.setPlayState(playState);
        }
        for (OnVideoViewStateChangeListener listener : stateListeners) {
            listener.onPlayStateChanged(playState);
        }
    }

    private void setPlayerState(int playerState) {
        currentPlayerState = playerState;
        if (videoController != null) {
            videoController.setPlayerState(playerState);
        }
        for (OnVideoViewStateChangeListener listener : stateListeners) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    /**
     * With PlayerConfig.autoRotate, turning the device sideways enters full screen and upright
     * leaves it. Only a turn counts, so full screen chosen by the button stays while the device
     * is held upright.
     */
    private void onDeviceRotated(int angle) {
        Activity activity = getActivity();
        if (activity == null || locked || angle == OrientationEventListener.ORIENTATION_UNKNOWN) return;
        int orientation;
        // Example: 85 degrees gives reverse landscape and 270 gives landscape. 45 lies between the
        // bands and is ignored, keeping the last band.
        if (angle >= 340 || angle <= 20) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (angle >= 70 && angle <= 110) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (angle >= 250 && angle <= 290) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        // Repeated readings in the same band do nothing, so only a real turn changes the mode.
        if (orientation == deviceOrientation) return;
        deviceOrientation = orientation;
        activity.setRequestedOrientation(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            stopFullScreen();
        } else {
            startFullScreen();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        // A start position of 0 skips the seek.
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
        }
        // Seeks before starting, so playback begins at the saved spot. PREPARED and PLAYING are
        // reported in the same call.
        mp.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        savedProgress.remove(url);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlayState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent is 0 to 100, read through getBufferedPercentage.
        bufferedPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The new video size feeds RenderView's aspect ratio.
        renderView.requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached so it does not draw into a destroyed surface.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * The picture, sized inside the player by the screen scale mode (setScreenScale).
     */
    private class RenderView extends SurfaceView {

        RenderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float aspect;
            // Example: view 1080x1920, video 1920x1080, mode 0: aspect 1.78 is wider than 0.56, so
            // the width is kept and height becomes 1080 / 1.78 = 607. In mode 5 the height is kept
            // instead, and width becomes 1920 * 1.78 = 3413, cropped by the container.
            switch (screenScale) {
                case 1:
                    aspect = 16f / 9;
                    break;
                case 2:
                    aspect = 4f / 3;
                    break;
                case 3:
                    // Aspect 0 skips the fit below, so the view is filled.
                    aspect = 0;
                    break;
                case 4:
                    if (videoWidth > 0 && videoHeight > 0) {
                        setMeasuredDimension(videoWidth, videoHeight);
                        return;
                    }
                    aspect = 0;
                    break;
                default:
                    // Covers mode 0, mode 5 and any other value; with the video size still
                    // unknown, aspect 0 fills the view.
                    aspect = videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
            }
            if (aspect > 0 && width > 0 && height > 0) {
                // Fitting, a shape wider than the view takes its width; cropping (5), its height.
                boolean wider = aspect > (float) width / height;
                // Mode 5 flips the choice of side to keep, turning fit into crop.
                if (wider != (screenScale == 5)) {
                    height = (int) (width / aspect);
                } else {
                    width = (int) (height * aspect);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
