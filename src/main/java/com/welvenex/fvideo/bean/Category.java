/*
 * A named category with a url and a list of movies.
 */
package com.welvenex.fvideo.bean;

import java.util.ArrayList;

public class Category {
    public String category;
    public ArrayList<Movie> movies;
    public String categoryUrl;

    /**
     * Leaves movies null, unlike the no-arg constructor.
     */
    public Category(String category) {
        this.category = category;
    }
    public Category(){
        this.movies=new ArrayList<>();
    }


}
