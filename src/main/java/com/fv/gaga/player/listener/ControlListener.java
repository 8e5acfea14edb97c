package com.fv.gaga.player.listener;

/**
 * The player controller's buttons that the playing screen handles.
 */
public interface ControlListener {

    /** The download button. */
    void download();

    /** Change line: search the title on the sites. */
    void onSearchClicked();

    /** Play in the floating window. */
    void onPipClicked();

    /** Cast to a TV. */
    void onAirPlayClicked();

    /** Resolve the episode again after a failed resolve. */
    void onPlayerNextRequested();

    /** The next-episode button. */
    void onAutoNext();
}
