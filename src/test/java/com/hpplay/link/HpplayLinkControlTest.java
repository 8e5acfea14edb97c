package com.hpplay.link;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hpplay.callback.HpplayWindowPlayCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HpplayLinkControlTest {

    /** The player's cast button: init with its app key, then open the cast window. */
    @Test
    public void refusedAppKeyOpensNoCastWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HpplayLinkControl control = HpplayLinkControl.getInstance();

        control.initHpplayLink(activity, "YOUR_HPPLAY_APP_KEY");
        control.showHpplayWindow(activity, "http://localhost/video.mp4", 30, new HpplayWindowPlayCallBack() {
            @Override
            public void onHpplayWindowDismiss() {
            }

            @Override
            public void onIsPlaySuccess(boolean isPushSuccess) {
            }

            @Override
            public void onIsConnect(boolean isConnect) {
            }
        }, HpplayLinkControl.PUSH_VIDEO);
        shadowOf(Looper.getMainLooper()).idle();

        // A refused key blocks every call: the getters answer null and no window starts.
        assertNull(control.getContext());
        assertNull(control.getHpplayWindowPlayCallBack());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(HpplayLinkActivity.instance);
    }
}
