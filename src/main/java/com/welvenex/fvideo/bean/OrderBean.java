/*
 * Holds an order's number, business id, amount and description as strings behind plain getters and
 * setters.
 */
package com.welvenex.fvideo.bean;

public class OrderBean {
    private String orderNo;
    private String bizId;
    /**
     * The amount is kept as a string, so nothing here parses it or checks that it is numeric.
     */
    private String amount;
    private String desc;

    public String getAmount() {
        return amount;
    }

    public String getBizId() {
        return bizId;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
