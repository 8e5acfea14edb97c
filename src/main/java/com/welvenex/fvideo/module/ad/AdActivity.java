/*
 * Shows a full-screen banner: onCreate inflates the layout and binds the SmartAdBanner, whose load
 * and failure callbacks are left empty.
 */
package com.welvenex.fvideo.module.ad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.kkkkmao.kankan.R;

import kr.docs.smartad.SmartAdBanner;

/**
 * 返回时广告
 */
public class AdActivity extends AppCompatActivity {

    private SmartAdBanner banner;

    private void initBanner() {
        banner = findViewById(R.id.banner_sab);
        banner.setOnSmartAdBannerListener(new SmartAdBanner.OnSmartAdBannerListener() {
            @Override public void onAdLoaded(int position) {

            }

            @Override public void onAdFailed(int position) {

            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_on_back);
        initBanner();
    }

    /**
     * Left empty and never calls super, so the back key does not close this screen.
     */
    @Override public void onBackPressed() {
    }
}
