package com.fv.gaga.player.listener;

/**
 * Told of every change of the player view's play state (IjkVideoView.STATE_*) and player state
 * (IjkVideoView.PLAYER_NORMAL / PLAYER_FULL_SCREEN).
 */
public interface OnVideoViewStateChangeListener {

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);
}
