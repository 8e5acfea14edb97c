/*
 * Holds the text fields of one title, such as name, actor, director and description, plus its
 * playable sources, with a toString that lists every field.
 */
package com.welvenex.fvideo.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class Detail {

    /**
     * The map and list print through their own toString, so nested Source entries appear however
     * Source renders itself.
     */
    @Override
    public String toString() {
        return "Detail{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", state='" + state + '\'' +
                ", actor='" + actor + '\'' +
                ", category='" + category + '\'' +
                ", director='" + director + '\'' +
                ", notice='" + notice + '\'' +
                ", update='" + update + '\'' +
                ", des='" + des + '\'' +
                ", address='" + address + '\'' +
                ", videoLink=" + videoLink +
                ", xunleiLink=" + xunleiLink +
                '}';
    }

    public String name;
    public String url;
    public String state;
    public String actor;
    public String category;
    public String director;
    public String notice;
    public String update;
    public String des;
    public String address;


    /**
     * Groups sources under string keys; nothing here creates this map or xunleiLink, so both stay
     * null until assigned.
     */
    public HashMap<String, ArrayList<Source>> videoLink;

    public ArrayList<Source> xunleiLink;


}
