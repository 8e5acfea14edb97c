/*
 * Model of the awards answer, filled by field name from JSON. Each DataBean feeds one cell of
 * AwardsMovieAdapter.
 */
package com.welvenex.fvideo.module.findmovie.bean;

import java.util.List;

/**
 * The awards list answer: {"data":[{"title","award","cover",...}]}.
 */
public class AwardsMovieBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String title;
        public String award;
        public String cover;
    }
}
