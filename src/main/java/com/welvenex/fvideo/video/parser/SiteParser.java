/*
 * Contract shared by the per-site parsers: each method turns one page's HTML string into beans.
 */
package com.welvenex.fvideo.video.parser;

import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.HotSearchKey;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点解析器
 */
public interface SiteParser {
    /**
     * 解析首页
     */
    VideoBean parseHome(String html);

    ArrayList<Movie> parseCategoryList(String html);

    VideoBean parseHomeTv(String html);

    /**
     * Only this method also receives baseUrl, which the implementations use to resolve the cover
     * and prefix episode links.
     */
    Detail parseDetail(String baseUrl, String html);

    ArrayList<Movie> parseMovieList(String html);

    List<HotSearchKey> parseHotSearchKeys(String html);
}
