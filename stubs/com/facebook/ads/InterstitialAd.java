/*
 * Stand-in for Facebook Audience Network's InterstitialAd (a service, not served): loadAd fetches
 * nothing and reports the ad loaded to the listener on the main thread, as a network load would,
 * unless the ad was destroyed first. show reports the ad displayed, then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.log.core.Logger;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Logger.log("InterstitialAd", "load " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean show() {
        Logger.log("InterstitialAd", "show " + placementId);
        if (destroyed || listener == null) {
            return false;
        }
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
