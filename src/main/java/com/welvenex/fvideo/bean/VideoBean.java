/*
 * Holds category and banner lists, both created empty by the constructor.
 */
package com.welvenex.fvideo.bean;

import java.util.ArrayList;

public class VideoBean {
    public ArrayList<Category> categories;
    public ArrayList<Movie> banners;

    public VideoBean(){
        categories=new ArrayList<>();
        banners=new ArrayList<>();
    }
}
