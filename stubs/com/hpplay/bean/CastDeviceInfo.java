package com.hpplay.bean;

/**
 * Stand-in for the casting SDK's device bean: one cast receiver found on the network, reached at
 * its IP address and port.
 */
public class CastDeviceInfo {
    private final String hpplayLinkName;
    private final String deviceIp;
    private final int port;
    private final String tvMac;

    public CastDeviceInfo(String hpplayLinkName, String deviceIp, int port, String tvMac) {
        this.hpplayLinkName = hpplayLinkName;
        this.deviceIp = deviceIp;
        this.port = port;
        this.tvMac = tvMac;
    }

    public String getHpplayLinkName() {
        return hpplayLinkName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public int getPort() {
        return port;
    }

    public String getTvMac() {
        return tvMac;
    }
}
