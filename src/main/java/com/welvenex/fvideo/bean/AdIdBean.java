/*
 * Holds four string ids, the g and f pairs each split into banner and interstitial, behind plain
 * getters and setters, with a toString for logging.
 */
package com.welvenex.fvideo.bean;

public class AdIdBean {
    /**
     * All four fields start null until set, and no setter validates or trims what it is given.
     */
    private String gbanner;
    private String ginterstitial;
    private String fbanner;
    private String finterstitial;

    public String getFbanner() {
        return fbanner;
    }

    public String getFinterstitial() {
        return finterstitial;
    }

    public String getGbanner() {
        return gbanner;
    }

    public String getGinterstitial() {
        return ginterstitial;
    }

    public void setFbanner(String fbanner) {
        this.fbanner = fbanner;
    }

    public void setFinterstitial(String finterstitial) {
        this.finterstitial = finterstitial;
    }

    public void setGbanner(String gbanner) {
        this.gbanner = gbanner;
    }

    public void setGinterstitial(String ginterstitial) {
        this.ginterstitial = ginterstitial;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, because string concatenation
        // renders null references that way.
        return "AdIdBean{" +
                "gbanner='" + gbanner + '\'' +
                ", ginterstitial='" + ginterstitial + '\'' +
                ", fbanner='" + fbanner + '\'' +
                ", finterstitial='" + finterstitial + '\'' +
                '}';
    }
}
