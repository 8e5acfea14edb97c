/*
 * Stand-in for kr.docs.smartad's SmartAd (an ad service, not served): an interstitial ad that
 * shows nothing. Loading reports onAdLoaded; show() logs the ad as shown and then reports
 * onAdCompleted and onAdClosed, so what follows an ad runs. Callbacks come on the main thread
 * after create has returned, and stop once the ad is destroyed. The four-argument create shows
 * the ad as soon as it is loaded; the longer form shows it on load only when autoShow is true.
 * The code passed to the callbacks is the load type.
 */
package kr.docs.smartad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.log.core.Logger;

public class SmartAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int loadType;
    private final SmartAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public interface SmartAdListener {
        void onAdLoaded();

        void onAdFailed(int code);

        void onAdCompleted(int code);

        void onAdClosed(int code);
    }

    private SmartAd(int loadType, SmartAdListener listener) {
        this.loadType = loadType;
        this.listener = listener;
    }

    public static SmartAd create(Context context, String gId, String fId, SmartAdListener listener) {
        return create(context, AdConfig.getLoadType(), gId, fId, true, listener);
    }

    public static SmartAd create(Context context, int loadType, String gId, String fId, final boolean autoShow,
                                 SmartAdListener listener) {
        Logger.log("SmartAd", "load G:" + gId + " F:" + fId);
        final SmartAd ad = new SmartAd(loadType, listener);
        ad.handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad.destroyed) {
                    return;
                }
                ad.loaded = true;
                ad.listener.onAdLoaded();
                if (autoShow) {
                    ad.show();
                }
            }
        });
        return ad;
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        Logger.log("SmartAd", "shown");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdCompleted(loadType);
                    listener.onAdClosed(loadType);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
