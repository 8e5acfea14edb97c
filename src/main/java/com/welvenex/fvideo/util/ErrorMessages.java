package com.welvenex.fvideo.util;

import java.io.IOException;

/**
 * The text an error view shows for a failed load.
 */
public class ErrorMessages {

    public static String fromThrowable(Throwable throwable) {
        if (throwable instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        return "加载失败";
    }
}
