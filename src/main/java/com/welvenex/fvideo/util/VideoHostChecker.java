/*
 * Reports whether a URL contains any host string from the videoHostUrl array resource, using
 * substring matching.
 */
package com.welvenex.fvideo.util;

import com.welvenex.fvideo.InitApp;
import com.kkkkmao.kankan.R;

public class VideoHostChecker {

    public static boolean isVideoHostUrl(String url) {
        boolean isVideoHost = false;

        // The array is read again on each call. The loop stops at the first match.
        String[] videoHosts = InitApp.instance.getResources().getStringArray(R.array.videoHostUrl);
        for (String videoHost : videoHosts) {
            if (url.contains(videoHost)) {
                isVideoHost = true;
                break;
            }
        }

        return isVideoHost;
    }

}
