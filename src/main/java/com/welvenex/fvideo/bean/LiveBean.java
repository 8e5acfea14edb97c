/*
 * Holds a category name and its link as private fields behind plain getters and setters, both null
 * until set.
 */
package com.welvenex.fvideo.bean;

public class LiveBean {

    private String category;
    private String categoryLink;

    public String getCategory() {
        return category;
    }

    public String getCategoryLink() {
        return categoryLink;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryLink(String categoryLink) {
        this.categoryLink = categoryLink;
    }
}
