/*
 * Derives the base URL of a link, names the line whose host prefix a URL starts with, and maps
 * category names only while InitApp.baseUrl equals InitApp.LINE1_HOST.
 */
package com.welvenex.fvideo.util;

import android.net.Uri;
import android.text.TextUtils;

import lib.log.core.Logger;

import com.welvenex.fvideo.InitApp;

/**
 * URL解析工具类
 */

public class UrlUtils {

    public static String parseSchemeHost(String urlStr) {
        String scheme, host;
        try {
            Uri uri = Uri.parse(urlStr);
            scheme = uri.getScheme();
            host = uri.getHost();
            String url = scheme + "://" + host + "/";
            Logger.log("videoLink" + url);
            return url;
        } catch (Exception e) {
            return InitApp.baseUrl;
        }
    }

    /**
     * 获取线路名
     */
    public static String getLineName(String url) {
        // Empty URLs, and URLs matching neither host prefix, get the first line's name.
        String name = "線路1";
        if (TextUtils.isEmpty(url)) {
            return name;
        }
        if (url.startsWith(InitApp.LINE1_HOST)) {
            name = "線路1";
        } else if (url.startsWith(InitApp.LINE2_HOST)) {
            name = "線路2";
        }
        return name;
    }

    /**
     * 获取分类路径
     */
    public static String getCategoryPath(int type, String category) {
        // A String switch dereferences its value, so InitApp.baseUrl must be non-null. Any base
        // other than LINE1_HOST returns category unchanged.
        switch (InitApp.baseUrl) {
            case InitApp.LINE1_HOST:
                category = getLine1Category(type, category);
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * Type 0 maps null or dianying to dy/, and any other type maps null or tv to dsj; other
     * categories pass through.
     */
    private static String getLine1Category(int type, String category) {
        if (type == 0) {
            if (category == null || category.equals("dianying")) {
                category = "dy/";
            }
        } else {
            if (category == null || category.equals("tv")) {
                category = "dsj";
            }
        }
        return category;
    }

}
