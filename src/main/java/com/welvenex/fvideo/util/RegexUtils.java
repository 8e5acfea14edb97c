package com.welvenex.fvideo.util;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * An http(s) media address in a page, e.g. http://cdn.example/v/index.m3u8?k=1 or
     * https://cdn.example/a.mp4.
     */
    public static final Pattern VIDEO_URL_PATTERN =
            Pattern.compile("https?://[^\\s'\"<>()]+?\\.(?:m3u8|mp4|flv)(?:\\?[^\\s'\"<>()]*)?");
}
