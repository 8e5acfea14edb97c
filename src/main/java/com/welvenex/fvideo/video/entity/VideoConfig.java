package com.welvenex.fvideo.video.entity;

import java.io.File;

/**
 * Where videos are stored: downloadDir is the folder's name under the app's files,
 * downloadPath its full path, and fileNameSuffix the ending of a file still being written.
 */
public class VideoConfig {
    public final String downloadDir;
    public final String downloadPath;
    public final String fileNameSuffix = ".temp";

    public VideoConfig(File filesDir) {
        downloadDir = "download";
        File dir = new File(filesDir, downloadDir);
        dir.mkdirs();
        downloadPath = dir.getAbsolutePath();
    }
}
