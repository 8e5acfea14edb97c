/*
 * Picks a SiteParser by comparing a host string exactly with InitApp's two line constants,
 * returning that parser's singleton, or MovieHtmlParser for any other value.
 */
package com.welvenex.fvideo.video.parser;

import com.welvenex.fvideo.InitApp;

/**
 * 站点提供者
 * 根据当前站点选择对应的解析器
 */
public class SiteProvider {
    private static SiteProvider instance;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building one.
     */
    public static SiteProvider getInstance() {
        if (instance == null) {
            synchronized (SiteProvider.class) {
                if (instance == null) {
                    instance = new SiteProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Reads InitApp.baseUrl on every call; a null value throws NullPointerException from the
     * String switch.
     */
    public SiteParser getCurrentSite(){
        switch (InitApp.baseUrl) {
            case InitApp.LINE2_HOST:
                return BenbenjiParser.getInstance();
            case InitApp.LINE1_HOST:
                return KkkkwoParser.getInstance();
            default:
                return MovieHtmlParser.getInstance();
        }
    }

    /**
     * Needs an exact string match, so any other text, even for the same host, gets
     * MovieHtmlParser.
     */
    public SiteParser getSiteForUrl(String url){
        switch (url) {
            case InitApp.LINE2_HOST:
                return BenbenjiParser.getInstance();
            case InitApp.LINE1_HOST:
                return KkkkwoParser.getInstance();
            default:
                return MovieHtmlParser.getInstance();
        }
    }
}
