package com.welvenex.fvideo.bean;

/**
 * The "more" row after a category's films: the page's index (0 on the hot page) and the category
 * name, from which FilterMoreAdapter picks the filter screen's type.
 */
public class FilterMore {
    private int index;
    private String category;

    public FilterMore(int index, String category) {
        this.index = index;
        this.category = category;
    }

    public int getIndex() {
        return index;
    }

    public String getCategory() {
        return category;
    }
}
