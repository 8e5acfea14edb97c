/*
 * Loads interstitial ads for ad unit IDs read from string resources and shows each ad as soon as
 * it loads. Both public load methods go through loadAd, which attaches a listener. The listener
 * keeps the ad in loadedAds until it is dismissed and destroyed, and retries a failed load with
 * the same ID. Retries are counted in the shared retryCount field.
 */
package com.welvenex.fvideo.ad;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import lib.log.core.Logger;
import com.welvenex.fvideo.InitApp;
import com.kkkkmao.kankan.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class InterstitialAdManager {

    private static volatile InterstitialAdManager instance;
    /**
     * Ads are added here on load and removed on dismissal. The copy-on-write list lets listener
     * callbacks change it without external locking.
     */
    private final CopyOnWriteArrayList<InterstitialAd> loadedAds;
    private int retryCount;

    public InterstitialAdManager() {
        loadedAds = new CopyOnWriteArrayList<>();
        retryCount = 0;
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    public void loadSplashInterstitial() {
        loadAd(InitApp.appContext.getString(R.string.AD_F_SPLASH_INTERSTITIAL), 0);
    }

    public void loadInterstitial() {
        loadAd(InitApp.appContext.getString(R.string.AD_F_INTERSTITIAL), 0);
    }

    private void loadAd(final String adId, int retryCount) {
        // Each public load method passes 0, so starting a new load resets the shared count even
        // while a retry chain is running. Retries pass the incremented value back in.
        this.retryCount = retryCount;
        Logger.log("F id:" + adId);

        final InterstitialAd ad = new InterstitialAd(InitApp.appContext, adId);
        ad.loadAd();
        ad.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Logger.log("onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadedAds.remove(ad);
                ad.destroy();
                Log.d("AdInterstitialManger", "onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("AdInterstitialManger", " error code = " + adError.getErrorCode() + ", error message = " + adError.getErrorMessage());
                // Trace: the first failure raises the count from 0 to 1 and reloads, and so on.
                // The fourth failure raises it to 4, fails the check and no reload follows, so one
                // ad ID gets at most four attempts.
                InterstitialAdManager.this.retryCount++;
                if(InterstitialAdManager.this.retryCount <= 3){
                    Log.d("AdInterstitialManger", "loadTemp:::::::::::::::::" + InterstitialAdManager.this.retryCount);
                    loadAd(adId, InterstitialAdManager.this.retryCount);
                }
                ad.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("AdInterstitialManger", "onAdLoaded");
                // The ad is shown as soon as it loads, so callers cannot choose when it appears.
                loadedAds.add((InterstitialAd) ad);
                ((InterstitialAd) ad).show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.log("onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.log("onLoggingImpression");
            }
        });

    }

}
