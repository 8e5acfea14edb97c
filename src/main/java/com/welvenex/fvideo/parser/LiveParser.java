/*
 * Contract for extracting type entries and category entries from raw HTML as LiveBean lists.
 */
package com.welvenex.fvideo.parser;

import com.welvenex.fvideo.bean.LiveBean;

import java.util.List;

public interface LiveParser {
    List<LiveBean> parseTypes(String rawHtml);
    List<LiveBean> parseCategories(String rawHtml);
}
