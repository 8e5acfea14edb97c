/*
 * Holds the fields of a payment request, namely business id, order amount, description, number, an
 * integer pay type and payer, each behind a plain getter and setter.
 */
package com.welvenex.fvideo.bean.request;

public class RegPayReq {
    private String bizId;
    /**
     * The amount is a string; no setter checks its format or range.
     */
    private String orderAmount;
    private String orderDesc;
    private String orderNo;
    /**
     * Defaults to zero when never set, since int fields start at zero.
     */
    private int payType;
    private String payer;

    public String getBizId() {
        return bizId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayer() {
        return payer;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }
}
