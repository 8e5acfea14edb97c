package com.welvenex.fvideo.video.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells media requests and video files apart by file extension or content type.
 */
public class MediaTypeUtils {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "m3u8", "mp4", "flv", "f4v", "mkv", "avi", "mov", "wmv", "webm", "3gp", "rmvb");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac");

    /**
     * Whether a URL with this extension (no dot) may be audio or video worth asking the server about.
     */
    public static boolean isMediaExtension(String extension) {
        if (extension == null) {
            return false;
        }
        String ext = extension.toLowerCase(Locale.US);
        return VIDEO_EXTENSIONS.contains(ext) || AUDIO_EXTENSIONS.contains(ext);
    }

    /**
     * Whether a content type (e.g. "video/mp4", "application/vnd.apple.mpegurl") or a file
     * extension (e.g. "mp4") names a video.
     */
    public static boolean isVideoType(String type) {
        if (type == null) {
            return false;
        }
        String t = type.toLowerCase(Locale.US);
        int params = t.indexOf(';');
        if (params >= 0) {
            t = t.substring(0, params);
        }
        t = t.trim();
        return t.startsWith("video/") || t.endsWith("mpegurl") || VIDEO_EXTENSIONS.contains(t);
    }
}
