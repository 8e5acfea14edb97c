package com.welvenex.fvideo.video.entity;

/**
 * Only name can change after construction; url and path stay as given.
 */
public class FileRef {
    private String name;
    private String url;
    private String path;
    public FileRef(String name, String url, String path) {
        this.name = name;
        this.url = url;
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
