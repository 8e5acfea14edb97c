/*
 * Public string fields describing one listed title; with no constructor, every field starts null.
 */
package com.welvenex.fvideo.bean;

public class Movie {
    public String imgUrl;
    public String title;
    public String link;
    public String time;
    public String level;
    public String clarity;
    public String line;
    public String state;
    public String action;
}
