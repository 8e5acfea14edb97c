/*
 * Controller for the floating player, built on GestureVideoController. initView binds the
 * overlay's controls, and onClick sends its three buttons through FloatPlayerManager. show and
 * hide toggle the control bar, with show starting an auto-hide timer. setPlayState keeps the
 * spinner and the play label in step with the player.
 */
package com.welvenex.fvideo.widget.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fv.gaga.player.controller.GestureVideoController;
import com.fv.gaga.player.player.IjkVideoView;
import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.util.FloatPlayerManager;

/**
 * The controller of the floating player: a tap shows or hides close, play/pause and back to the
 * player screen; a spinner while the video loads.
 */
public class FloatController extends GestureVideoController implements View.OnClickListener {

    private View controls;
    private View loading;
    private TextView playButton;

    public FloatController(Context context) {
        // No attribute set or style, since it is built in code.
        super(context, null, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.float_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        controls = findViewById(R.id.float_controls);
        loading = findViewById(R.id.float_loading);
        playButton = findViewById(R.id.float_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.float_close).setOnClickListener(this);
        findViewById(R.id.float_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FloatPlayerManager manager = FloatPlayerManager.getInstance();
        int id = v.getId();
        if (id == R.id.float_play) {
            togglePlay();
        } else if (id == R.id.float_close) {
            // Hides the window first, then releases the manager's player.
            manager.hideFloat();
            manager.release();
        } else if (id == R.id.float_back) {
            // The player screen takes the video back from the window (NewVodPlayerActivity.initPlayer).
            Intent intent = new Intent(manager.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Copying the manager's intent reopens the screen the video came from;
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
            // activity.
            getContext().startActivity(intent);
        }
    }

    @Override
    public void show() {
        controlsVisible = true;
        controls.setVisibility(VISIBLE);
        // Cancelling the pending hide restarts the timeout on each show, so an older timer can't
        // hide the bar early.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, defaultTimeout);
    }

    @Override
    public void hide() {
        controlsVisible = false;
        controls.setVisibility(GONE);
    }

    @Override
    public void setPlayState(int playState) {
        // The spinner shows only while the player is preparing or buffering.
        loading.setVisibility(playState == IjkVideoView.STATE_PREPARING || playState == IjkVideoView.STATE_BUFFERING
                ? VISIBLE : GONE);
        // Buffering and buffered count as playing, so the button offers pause; every other state
        // offers play.
        playButton.setText(playState == IjkVideoView.STATE_PLAYING || playState == IjkVideoView.STATE_BUFFERING
                || playState == IjkVideoView.STATE_BUFFERED ? R.string.float_pause : R.string.float_play);
    }
}
