/*
 * Pairs a category name with its url; the no-arg constructor leaves both null.
 */
package com.welvenex.fvideo.bean;

public class CategoryMore {
    public String category;
    public String categoryUrl;

    public CategoryMore(String category, String categoryUrl) {
        this.category = category;
        this.categoryUrl = categoryUrl;
    }
    public CategoryMore(){}
}
