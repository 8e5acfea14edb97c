package com.welvenex.fvideo.service.wifi;

/**
 * Settings of the local-network play server.
 */
public class Defaults {
    private static final int PORT = 8686;

    public static int getPort() {
        return PORT;
    }
}
