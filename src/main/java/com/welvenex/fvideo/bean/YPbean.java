/*
 * Five public string fields, all null until assigned; no methods.
 */
package com.welvenex.fvideo.bean;

public class YPbean {
    public String imgUrl;
    public String link;
    public String title;
    public String info;
    public String content;
}
