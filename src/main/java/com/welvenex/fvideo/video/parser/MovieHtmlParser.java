/*
 * Turns the HTML pages of a video site into the app's beans: hot-search keys, home and TV-home
 * sections, category and movie lists, and a detail page with its play lines. Each method parses
 * its own string with Jsoup, selects elements by fixed CSS paths, and copies text and attributes
 * into new bean objects. No state is kept between calls besides the lazily created shared
 * instance. Only parseDetail takes a base URL, which it uses both as the document's base URI and
 * as a prefix for episode links. Many steps use first() results directly, so they rely on the page
 * matching those paths.
 */
package com.welvenex.fvideo.video.parser;

import com.welvenex.fvideo.bean.Category;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.HotSearchKey;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.bean.VideoBean;

import lib.log.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MovieHtmlParser implements SiteParser {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static MovieHtmlParser instance;

    public static MovieHtmlParser getInstance() {
        if (instance == null) {
            instance = new MovieHtmlParser();
        }
        return instance;
    }


    @Override
    public List<HotSearchKey> parseHotSearchKeys(String htmlSource) {
        Document doc = Jsoup.parse(htmlSource);
        // Every link inside p.pHistory.clearfix becomes one key, with its href copied as written,
        // unresolved.
        ArrayList<Element> historyList = doc.select("p.pHistory.clearfix").select("a");
        List<HotSearchKey> keyList = new ArrayList<>();
        for (Element ele : historyList) {
            HotSearchKey hotKey = new HotSearchKey();
            hotKey.setHotKey(ele.text());
            hotKey.setLink(ele.attr("href"));
            keyList.add(hotKey);
        }
        return keyList;
    }

    @Override
    public VideoBean parseHome(String htmlSource) {
        // Parsed with no base URI, so absUrl returns a src only when it is already absolute, and
        // an empty string otherwise.
        Document document = Jsoup.parse(htmlSource);
        VideoBean videoBean = new VideoBean();

        //视频横幅
        Elements bannerListElements = document.select("section.focusBanner > ul > li");
        for (Element item : bannerListElements) {
            Movie movie = new Movie();
            // first() is null when a banner item has no a > img, so this line then throws
            // NullPointerException.
            movie.imgUrl = item.select("a > img").first().absUrl("src");
            movie.title = item.select("a > span").text();
            movie.link = item.select("a").attr("href");
            videoBean.banners.add(movie);
        }

        // 电影分类
        ArrayList<Element> modoList = document.select("div.all_tab > ul.list_tab_img");

        // Categories pair the i-th ul.list_tab_img with the i-th div.modo_title by position; a
        // page with fewer titles than lists makes get(i) throw.
        for (int i = 0; i < modoList.size(); i++) {
            Category category = new Category();
            Element modoTitle = document.select("div.modo_title").get(i);
            Element titleLink = modoTitle.select("a").first();
            category.category = titleLink.text();
            category.categoryUrl = titleLink.attr("href");
            Elements liList = modoList.get(i).select("li");
            for (Element item : liList) {
                Movie movie = new Movie();
                // The poster is the first element of class loading in the item. Its alt gives the
                // title, and the first link with an href gives the link.
                Element poster = item.getElementsByClass("loading").first();
                movie.imgUrl = poster.absUrl("src");
                movie.title = poster.attr("alt");
                movie.link = item.select("a").attr("href");
                movie.clarity = item.select("label.title").text();
                category.movies.add(movie);
            }
            videoBean.categories.add(category);
        }

        return videoBean;
    }
    @Override
    public ArrayList<Movie> parseCategoryList(String htmlSource) {
        Document document = Jsoup.parse(htmlSource);
        ArrayList<Movie> movieList = new ArrayList<>();
        // Collects the li items from every ul.list_tab_img on the page, in document order.
        Elements liList = document.select("ul.list_tab_img").select("li");
        for (Element item : liList) {
            Movie movie = new Movie();
            // Each item needs an img under a > div.picsize and a label.title, since both first()
            // results are used directly.
            movie.imgUrl = item.select("a > div.picsize").first().select("img").first().absUrl("src");
            movie.link = item.select("a").attr("href");
            // Here the title comes from the link's title attribute rather than from an img alt.
            movie.title = item.select("a").attr("title");
            movie.clarity = item.select("label.title").first().text();
            movieList.add(movie);
        }
        return movieList;

    }
    @Override
    public VideoBean parseHomeTv(String htmlSource) {
        VideoBean videoBean = new VideoBean();
        Document document = Jsoup.parse(htmlSource);
        // TV banners come from the list ul#con_zanpiantv_1 inside div.up-tb, with images taken
        // from the picsize block as in category lists.
        Elements bannerListElements = document.select("div.up-tb > ul#con_zanpiantv_1").select("li");
        for (Element item : bannerListElements) {
            Movie movie = new Movie();
            movie.imgUrl = item.select("a > div.picsize").first().select("img").first().absUrl("src");
            movie.title = item.select("a > span").text();
            movie.link = item.select("a").attr("href");
            videoBean.banners.add(movie);
        }

        // 电影分类
        ArrayList<Element> modoList = document.select("div.all_tab > ul.list_tab_img");

        // Uses the same index pairing of titles and lists as parseHome.
        for (int i = 0; i < modoList.size(); i++) {
            Category category = new Category();
            Element modoTitle = document.select("div.modo_title").get(i);
            Element titleLink = modoTitle.select("a").first();
            category.category = titleLink.text();
            category.categoryUrl = titleLink.attr("href");
            Elements liList = modoList.get(i).select("li");
            for (Element item : liList) {
                Movie movie = new Movie();
                Element poster = item.getElementsByClass("loading").first();
                movie.imgUrl = poster.absUrl("src");
                movie.title = poster.attr("alt");
                movie.link = item.select("a").attr("href");
                movie.clarity = item.select("label.title").text();
                category.movies.add(movie);
            }
            videoBean.categories.add(category);
        }
        return videoBean;
    }

    @Override
    public Detail parseDetail(String baseUrl, String htmlSource) {
        // baseUrl入参是网站地址，是为了加到线路链接前面的。
        Document doc = Jsoup.parse(htmlSource, baseUrl);
        Detail detail = new Detail();

        // 视频封面
        if (doc.select("div.vod-n-img > img ").first() != null) {
            detail.url = doc.select("div.vod-n-img > img ").first().absUrl("data-original");
        }
        detail.notice = doc.select("div.tbmov-notice").text();
        // 左侧电影信息
        Element movieInfo = doc.select("div.vod-n-l").first();
        // 视频名称
        detail.name = movieInfo.select("h1").text();
        // 按p标签的顺序依次取值
        ArrayList<Element> pList = movieInfo.select("p");
        // Paragraph position decides the field: 0 state, 1 actor, 2 category, 3 director, 4
        // address, 5 update. Paragraphs past the sixth are ignored, and missing ones leave their
        // fields unset.
        for (int i = 0; i < pList.size(); i++) {
            switch (i) {
                case 0:
                    // 片期数
                    detail.state = pList.get(i).text();
                    break;
                case 1:
                    detail.actor = pList.get(i).text();
                    break;
                case 2:
                    detail.category = pList.get(i).text();
                    break;
                case 3:
                    detail.director = pList.get(i).text();
                    break;
                case 4:
                    detail.address = pList.get(i).text();
                    break;
                case 5:
                    detail.update = pList.get(i).text();
                    break;
            }
        }
        // 视频简介
        detail.des = doc.select("div.vod_content").text();
        // 视频播放线路
        ArrayList<Element> playLines = doc.select("div.play-title > span");
        // A HashMap keeps no order, so code iterating videoLink sees the lines in hash order, not
        // page order.
        HashMap<String, ArrayList<Source>> videoLink = new HashMap<String, ArrayList<Source>>();
        // count rises only for lines that are parsed, so three kept lines are keyed 在线1, 备用1 and
        // 备用2.
        int count = 0;
        for (Element item : playLines) {
            // item.select("span") matches the span itself, so id is its own id attribute; attr
            // gives an empty string when it is absent, which the check below skips.
            String id = item.select("span").attr("id");
            String lineName = item.select("span > a").text();
            Logger.log("lineName:" + lineName);
            if (lineName.equals("西瓜") || lineName.equals("网盘")) {
                // 西瓜和网盘的线路不解析
                continue;
            }
            if (id != null && !id.equals("")) {
                // 没有id的线路跳过不解析
                count++;
                // Episodes are the li items of ul.plau-ul-list inside the ul directly under the
                // div whose id matches the line's span id.
                Elements episodeItems = doc.select("div#" + id + "> ul").select("ul.plau-ul-list > li");
                ArrayList<Source> episodes = new ArrayList<Source>();
                for (Element episodeItem : episodeItems) {
                    Source source = new Source();
                    // Episode hrefs are site-relative, so baseUrl is prefixed to them.
                    source.link = baseUrl + episodeItem.select("a").attr("href");
                    source.name = episodeItem.select("a").text();
                    episodes.add(source);
                }
                videoLink.put(count == 1 ? "在线1" : "备用" + (count - 1), episodes);
            }
        }
        detail.videoLink = videoLink;

        // 迅雷链接
        Elements xunleiItems = doc.select("ul.plau-ul-list> li.zy");
        // Selected from the whole page rather than per line: every li.zy in any ul.plau-ul-list.
        // These hrefs are kept as written, without the baseUrl prefix.
        ArrayList<Source> xunleiList = new ArrayList<Source>();
        for (Element link : xunleiItems) {
            Source source = new Source();
            source.link = link.select("a").attr("href");
            source.name = link.select("a").text();
            xunleiList.add(source);
        }
        detail.xunleiLink = xunleiList;
        return detail;
    }

    @Override
    public ArrayList<Movie> parseMovieList(String htmlSource) {
        Document document = Jsoup.parse(htmlSource);
        ArrayList<Movie> movieList = new ArrayList<>();
        Elements liList = document.select("ul.new_tab_img").select("li");
        for (Element item : liList) {
            Movie movie = new Movie();
            movie.imgUrl = item.select("a > div.picsize").first().select("img").first().absUrl("src");
            Logger.log("movie.imgUrl" + movie.imgUrl);
            movie.link = item.select("a").attr("href");
            // listInfo is used without a null check, so each item needs a div.list_info.
            Element listInfo = item.select("div.list_info").first();
            // 标题
            movie.title = listInfo.select("h2").text();
            // 按p标签的顺序依次取值
            ArrayList<Element> paragraphs = listInfo.select("p");
            // Paragraphs after the fourth are ignored, and fewer than four leave the later fields
            // unset.
            for (int i = 0; i < paragraphs.size(); i++) {
                switch (i) {
                    case 0:
                        // 清晰度
                        movie.clarity = paragraphs.get(i).text();
                        break;
                    case 1:
                        // 演员
                        movie.action = paragraphs.get(i).text();
                        break;
                    case 2:
                        // 片期数
                        movie.state = paragraphs.get(i).text();
                        break;
                    case 3:
                        // 时间
                        movie.time = paragraphs.get(i).text();
                        break;
                }
            }
            movieList.add(movie);
        }
        return movieList;
    }
}
