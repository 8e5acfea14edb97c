/*
 * Pairs a media url with a map of string headers, the map reachable only through accessors.
 */
package com.welvenex.fvideo.bean;

import java.util.HashMap;

public class MediaBridge {
    private HashMap<String, String> headersMap;
    public String mediaUrl;

    public HashMap<String, String> getHeadersMap() {
        return headersMap;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Keeps the caller's map reference, not a copy.
     */
    public void setHeadersMap(HashMap<String, String> headersMap) {
        this.headersMap = headersMap;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
