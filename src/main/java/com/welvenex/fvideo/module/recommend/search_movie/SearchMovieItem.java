package com.welvenex.fvideo.module.recommend.search_movie;

/**
 * 分类查找列表中的影片条目数据模型。
 */
public class SearchMovieItem {
    /** 影片封面图片URL */
    public String cover;
    /** 影片名称 */
    public String title;
    /** 影片详情页URL */
    public String url;
    /** 影片标识 */
    public String id;
    /** 影片状态标签（清晰度/更新集数） */
    public String label;
}
