package com.welvenex.fvideo.video.util;

import java.util.UUID;

public class FileNameUtils {
    /**
     * A new unique name for a found video; the sniffer stores it as the video's file name.
     */
    public static String newFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
