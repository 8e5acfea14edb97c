/*
 * A single NanoHTTPD server on the fixed port answers every request, whatever its path, with one
 * page built from the url and title last given to setPlayInfo. setPlayInfo can be called again at
 * any time, and each request reads whichever values are set when it arrives.
 */
package com.welvenex.fvideo.service.wifi;

import android.text.TextUtils;

import fi.iki.elonen.NanoHTTPD;

/**
 * Plays the current video on other devices of the same network: a page on Defaults.getPort()
 * with the video's title and a player for its address.
 */
public class LocationPlayServer extends NanoHTTPD {

    private static LocationPlayServer instance;

    private String url;
    private String title;

    private LocationPlayServer() {
        super(Defaults.getPort());
    }

    public static synchronized LocationPlayServer getInstance() {
        if (instance == null) {
            instance = new LocationPlayServer();
        }
        return instance;
    }

    public void setPlayInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Both values are HTML-escaped before going into the markup and the src attribute. A null
        // value becomes an empty string, so a server with no play info still returns a complete
        // page.
        String name = TextUtils.htmlEncode(title == null ? "" : title);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + name + "</title></head>"
                + "<body><h3>" + name + "</h3><video src=\"" + TextUtils.htmlEncode(url == null ? "" : url)
                + "\" controls autoplay style=\"width:100%\"></video></body></html>";
        // A fixed-length response fits because the whole page is built in memory first.
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
    }
}
