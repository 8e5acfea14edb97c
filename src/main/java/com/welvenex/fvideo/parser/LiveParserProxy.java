/*
 * Lazily created singleton that forwards both parse calls to a JsoupLiveParser set in its
 * constructor. Callers depend only on the LiveParser interface, and the delegate is chosen in one
 * place.
 */
package com.welvenex.fvideo.parser;

import com.welvenex.fvideo.bean.LiveBean;

import java.util.List;

public class LiveParserProxy implements LiveParser{

    private static LiveParserProxy instance;
    private LiveParser delegate;

    private LiveParserProxy() {
        delegate = new JsoupLiveParser();
    }

    public static LiveParserProxy getInstance() {
        if (instance == null) {
            synchronized (LiveParserProxy.class) {
                if (instance == null) {
                    instance = new LiveParserProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public List<LiveBean> parseTypes(String rawHtml) {
        return delegate.parseTypes(rawHtml);
    }

    @Override
    public List<LiveBean> parseCategories(String rawHtml) {
        return delegate.parseCategories(rawHtml);
    }
}
