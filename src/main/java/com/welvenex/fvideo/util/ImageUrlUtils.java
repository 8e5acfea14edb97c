/*
 * Builds a sized image URL by dropping any @ suffix and the /w.h/ segment, then appending type:
 * a/w.h/b.jpg@100w with _s gives a/b.jpg_s.
 */
package com.welvenex.fvideo.util;

import android.support.annotation.NonNull;

public class ImageUrlUtils {

    public static String buildImageUrl(@NonNull String url, String type) {

        if (url.contains("@")) {
            url = url.substring(0, url.indexOf("@"));
            return url.replace("/w.h/", "/")+type;
        }
        if (!url.contains("/w.h/")) {
            return url+type;
        }

        return url.replace("/w.h/", "/")+type;
    }

}
