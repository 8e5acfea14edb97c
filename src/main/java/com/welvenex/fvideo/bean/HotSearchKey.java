/*
 * Pairs a search keyword with a link string through plain getters and setters, both null until
 * set.
 */
package com.welvenex.fvideo.bean;

public class HotSearchKey {
    private String hotKey;
    private String link;

    public String getHotKey() {
        return hotKey;
    }

    public String getLink() {
        return link;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
