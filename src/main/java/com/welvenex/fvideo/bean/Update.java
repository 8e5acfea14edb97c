/*
 * Holds settings describing an available app version: a description, a download url, a version
 * code, six boolean flags, a string list and a second url. Each field has a getter and a setter.
 * Boolean getters use the is prefix, so isShow is read by isIsShow and written by setIsShow.
 * toString covers only the first six fields.
 */
package com.welvenex.fvideo.bean;

import java.util.List;

public class Update {
    private String desc;
    private String downloadUrl;
    /**
     * Defaults to zero when unset, and each boolean flag defaults to false.
     */
    private int versionCode;
    private boolean constraint;
    private boolean unshelve;
    private boolean isShow;
    /**
     * Null until setNomal is called; the setter keeps the caller's list rather than copying it.
     */
    private List<String> nomal;
    private boolean liwu;
    private boolean shenhe;
    private String x5Url;



    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public boolean isUnshelve() {
        return unshelve;
    }

    public boolean isIsShow() {
        return isShow;
    }

    public void setUnshelve(boolean unshelve) {
        this.unshelve = unshelve;
    }

    public void setConstraint(boolean constraint) {
        this.constraint = constraint;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The parameter is named show but assigns the isShow field.
     */
    public void setIsShow(boolean show) {
        isShow = show;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public List<String> getNomal() {
        return nomal;
    }

    public void setNomal(List<String> nomal) {
        this.nomal = nomal;
    }

    public boolean isLiwu() {
        return liwu;
    }

    public void setLiwu(boolean liwu) {
        this.liwu = liwu;
    }

    public boolean isShenhe() {
        return shenhe;
    }

    public void setShenhe(boolean shenhe) {
        this.shenhe = shenhe;
    }

    public String getX5Url() {
        return x5Url;
    }

    public void setX5Url(String x5Url) {
        this.x5Url = x5Url;
    }

    @Override
    public String toString() {
        // Omits nomal, liwu, shenhe and x5Url, so logged output never shows them.
        return "Update{" +
                "desc='" + desc + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", versionCode=" + versionCode +
                ", constraint=" + constraint +
                ", unshelve=" + unshelve +
                ", isShow=" + isShow +
                '}';
    }
}
