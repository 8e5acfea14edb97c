package com.welvenex.fvideo.bean.search;

/**
 * One row of the search history: the keyword and when it was last searched.
 */
public class SearchHistoryBean {
    private String keyWord;
    private String time;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
