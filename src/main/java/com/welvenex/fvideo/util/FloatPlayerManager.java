/*
 * Keeps one IjkVideoView for the app and moves it between a page and a floating window. startFloat
 * takes the view from its current parent, copies its play state into a FloatController and shows
 * it in a FloatView. hideFloat takes it back out of the window so a page can attach it again.
 * While floating is true, pause, resume and release return early, so page lifecycle calls leave
 * floating playback running.
 */
package com.welvenex.fvideo.util;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fv.gaga.player.player.IjkVideoView;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.widget.FloatView;
import com.welvenex.fvideo.widget.controller.FloatController;

/**
 * 用来实现小窗口播放的播放器管理类
 */
public class FloatPlayerManager {

    private static FloatPlayerManager instance;

    private IjkVideoView videoView;
    private FloatController controller;
    private FloatView floatView;

    private Intent intent;

    private boolean floating;

    /**
     * Built on the application context, as the views are shared across pages for the life of the
     * singleton.
     */
    private FloatPlayerManager() {
        videoView = new IjkVideoView(InitApp.appContext);
        controller = new FloatController(InitApp.appContext);
        floatView = new FloatView(InitApp.appContext, 0, 0);
    }

    /**
     * Double-checked locking, so concurrent first calls still create only one manager.
     */
    public static FloatPlayerManager getInstance() {
        if (instance == null) {
            synchronized (FloatPlayerManager.class) {
                if (instance == null) {
                    instance = new FloatPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从父容器中移除videoView
     */
    private void detachFromParent() {
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public boolean isFloating() {
        return floating;
    }

    /**
     * pause, resume and release do nothing while floating, so page lifecycle calls leave floating
     * playback running.
     */
    public void pause() {
        if (floating) {
            return;
        }
        videoView.pause();
    }

    /**
     * When floating, call hideFloat first, or this returns without releasing. Detaching and
     * clearing the controller before release drops the view's links to the page, and the stored
     * intent is cleared too.
     */
    public void release() {
        if (floating) {
            return;
        }

        detachFromParent();
        videoView.stopPlayback();
        videoView.setVideoController(null);
        videoView.release();

        intent = null;
    }

    public void resume() {
        if (floating) {
            return;
        }
        videoView.resume();
    }

    public void startFloat() {
        if (floating) {
            return;
        }
        // Full screen keeps the picture and controls in the activity, so it is left first.
        videoView.stopFullScreen();
        detachFromParent();
        // The floating controller starts from the player's current states, so its controls match
        // playback at the moment of switching.
        controller.setPlayState(videoView.getCurrentPlayState());
        controller.setPlayerState(videoView.getCurrentPlayerState());
        videoView.setVideoController(controller);
        floatView.addView(videoView);
        floatView.addToWindow();
        floating = true;
    }

    public void hideFloat() {
        if (!floating){
            return;
        }
        floatView.removeFromWindow();
        // The player keeps running with the float controller attached; the caller reattaches the
        // view or calls release.
        detachFromParent();
        floating = false;
    }

    public Intent getIntent() {
        return intent;
    }

}
