/*
 * Drives an IjkVideoView through its StandardVideoController under Robolectric, where playback
 * runs on ShadowMediaPlayer and time moves only when advanceClock moves the main looper's clock.
 * The test walks start, pause, resume, running to the end and replay, checking the play state
 * after each step.
 */
package com.fv.gaga.player.player;

import static com.welvenex.fvideo.TestSupport.advanceClock;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.fv.gaga.videocontroller.StandardVideoController;
import com.kkkkmao.kankan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    private static final String URL = "http://media.example/episode1.m3u8";

    @Test
    public void playsPausesResumesAndReplaysThroughTheController() {
        // Gives the shadow player a 10000 ms duration and a 100 ms preparation delay for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IjkVideoView videoView = new IjkVideoView(activity);
        StandardVideoController controller = new StandardVideoController(activity);
        videoView.setVideoController(controller);
        videoView.setPlayerConfig(new PlayerConfig.Builder().autoRotate().savingProgress().build());
        activity.setContentView(videoView);

        videoView.setUrl(URL);
        videoView.start();
        assertEquals(IjkVideoView.STATE_PREPARING, videoView.getCurrentPlayState());
        // 200 ms covers the 100 ms preparation delay, so the view moves from preparing to playing.
        advanceClock(200);
        assertEquals(IjkVideoView.STATE_PLAYING, videoView.getCurrentPlayState());

        View play = controller.findViewById(R.id.play);
        // The same play button pauses and then resumes.
        play.performClick();
        assertEquals(IjkVideoView.STATE_PAUSED, videoView.getCurrentPlayState());
        play.performClick();
        assertEquals(IjkVideoView.STATE_PLAYING, videoView.getCurrentPlayState());

        // 11000 ms of looper time runs past the 10000 ms duration registered for the URL.
        advanceClock(11000);
        assertEquals(5, videoView.getCurrentPlayState());
        View replay = controller.findViewById(R.id.replay_layout);
        assertEquals(View.VISIBLE, replay.getVisibility());
        // Replay prepares again, so another 200 ms is needed before playing resumes and the replay
        // layout hides.
        replay.performClick();
        advanceClock(200);
        assertEquals(IjkVideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        assertEquals(View.GONE, replay.getVisibility());
    }
}
