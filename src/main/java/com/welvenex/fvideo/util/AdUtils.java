/*
 * Resolves the two banner ad unit IDs, preferring values stored in ConfigPrefs and falling back to
 * string resources, then hands them to a SmartAdBanner. Interstitial IDs come from resources only
 * and go to SmartAd.create.
 */
package com.welvenex.fvideo.util;

import android.content.Context;

import lib.log.core.Logger;

import com.welvenex.fvideo.InitApp;
import com.kkkkmao.kankan.R;

import kr.docs.smartad.AdConfig;
import kr.docs.smartad.SmartAd;
import kr.docs.smartad.SmartAdBanner;

public class AdUtils {


    public static void showBanner(SmartAdBanner smartAdBanner) {
        showBanner(smartAdBanner, 1);
    }


    /**
     * ConfigPrefs.getBannerF and getBannerG return an empty string when nothing is stored, and
     * that empty string selects the resource ID; any stored value wins. The G ID is passed before
     * the F ID, the same order SmartAd.create takes below.
     */
    public static void showBanner(SmartAdBanner smartAdBanner, int top) {
        String adFAdBanner ;
        if (ConfigPrefs.getBannerF().equals("")) {
            adFAdBanner=InitApp.appContext.getString(R.string.AD_F_BANNER);
        } else {
            adFAdBanner=ConfigPrefs.getBannerF();
        }

        String adGAdBanner;
        if (ConfigPrefs.getBannerG().equals("")) {
            adGAdBanner = InitApp.appContext.getString(R.string.AD_G_BANNER);
        } else {
            adGAdBanner=ConfigPrefs.getBannerG();
        }

        Logger.log("adGAdBanner:" + adGAdBanner + "\n adFAdBanner:" + adFAdBanner);


        smartAdBanner.loadBanner(top, 2, adGAdBanner, adFAdBanner);
    }

    /**
     * Reads both IDs through the given context rather than InitApp.appContext, and passes the
     * listener straight through; the created SmartAd is returned for the caller to drive.
     */
    public static SmartAd showInterstitial(Context context, SmartAd.SmartAdListener adEventListener) {
        //广告加入流程
        String adFAdInterstitial = context.getString(R.string.AD_F_INTERSTITIAL);
        String adGAdInterstitial = context.getString(R.string.AD_G_INTERSTITIAL);
        Logger.log("F id:" +
                (adFAdInterstitial.equals("") ? context.getString(R.string.AD_F_INTERSTITIAL) : adFAdInterstitial));
        Logger.log("G id:" +
                (adGAdInterstitial.equals("") ? context.getString(R.string.AD_G_INTERSTITIAL) : adGAdInterstitial));

        return SmartAd.create(context, AdConfig.getLoadType(), adGAdInterstitial, adFAdInterstitial,false, adEventListener);
    }
}
