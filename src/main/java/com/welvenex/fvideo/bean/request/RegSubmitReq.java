/*
 * Holds an app id, an integer order type and a long user id for a submit request, through plain
 * accessors.
 */
package com.welvenex.fvideo.bean.request;

public class RegSubmitReq {
    private String appId;
    private int orderType;
    /**
     * userId and orderType default to zero until set.
     */
    private long userId;

    public String getAppId() {
        return appId;
    }

    public int getOrderType() {
        return orderType;
    }

    public long getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
