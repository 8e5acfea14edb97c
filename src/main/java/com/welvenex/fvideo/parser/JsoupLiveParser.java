/*
 * Parses HTML with Jsoup into LiveBean lists, one bean per matching list item in document order.
 * Each bean holds the item's text and link.
 */
package com.welvenex.fvideo.parser;

import com.welvenex.fvideo.bean.LiveBean;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupLiveParser implements LiveParser {
    @Override
    public List<LiveBean> parseTypes(String rawHtml) {
        List<LiveBean> typeList = new ArrayList<>();

        // Only li elements directly under ul.nav-type match, and input with no such items gives an
        // empty list.
        Elements elements = Jsoup.parse(rawHtml).select("ul.nav-type > li");
        for (Element element : elements) {
            LiveBean typeBean = new LiveBean();
            typeBean.setCategory(element.text());
            // Elements.attr returns the href of the first anchor in the item that has one, so
            // later links in the same item are ignored.
            typeBean.setCategoryLink(element.select("a").attr("href"));
            typeList.add(typeBean);
        }

        return typeList;
    }

    @Override
    public List<LiveBean> parseCategories(String rawHtml) {
        List<LiveBean> categoryList = new ArrayList<>();

        Elements elements = Jsoup.parse(rawHtml).select("div.nav-box > ul.J-tabset > li");
        for (Element element : elements) {
            LiveBean categoryBean = new LiveBean();
            categoryBean.setCategory(element.text());
            categoryBean.setCategoryLink(element.select("a").attr("href"));
            categoryList.add(categoryBean);
        }

        return categoryList;
    }
}
