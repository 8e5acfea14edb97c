/*
 * Hosts VipFragment in a bare activity, taps its site button, then builds the VipH5Activity from
 * the captured intent and checks the URL its WebView loaded.
 */
package com.welvenex.fvideo.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.kkkkmao.kankan.R;
import com.welvenex.fvideo.module.h5webview.VipH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

    @Test
    public void siteButtonOpensTheWebScreenOnItsSite() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipFragment fragment = new VipFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.free_see_mgtv_btn).performClick();
        // The started intent is read from the application's shadow, where Robolectric records
        // started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipH5Activity.class.getName(), intent.getComponent().getClassName());
        // The web screen is built from the captured intent, so its extras decide which URL it
        // loads.
        VipH5Activity web = Robolectric.buildActivity(VipH5Activity.class, intent).setup().get();
        assertEquals("http://m.mgtv.com/#/channel/home",
                shadowOf((WebView) web.findViewById(R.id.content_wv)).getLastLoadedUrl());
    }
}
