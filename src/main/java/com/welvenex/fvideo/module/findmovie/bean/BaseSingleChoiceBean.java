package com.welvenex.fvideo.module.findmovie.bean;

/**
 * One entry of a single-choice filter row.
 */
public class BaseSingleChoiceBean {
    public int id;
    public String content;
    public boolean isSelect;
}
