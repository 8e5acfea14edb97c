/*
 * Turns the HTML of one video site's pages into the app's bean objects, using Jsoup and fixed CSS
 * selectors. Each SiteParser method parses the string it is given, walks the matched elements and
 * copies text, attributes and image URLs into new Movie, Category, Detail, Source or HotSearchKey
 * objects. Calls share nothing except the lazily created singleton. Because the selectors encode
 * the page layout, several methods throw NullPointerException when an expected element is missing,
 * instead of returning partial data.
 */
package com.welvenex.fvideo.video.parser;

import com.welvenex.fvideo.bean.Category;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.HotSearchKey;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.log.core.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * http://m.benbenji.com/ 站点解析器
 */

public class BenbenjiParser implements SiteParser{
    /**
     * Shared instance, created by getInstance and reused afterwards; the parser keeps no other
     * state between calls.
     */
    private static BenbenjiParser instance;

    /**
     * Builds the parser on the first call and hands back that same object on every later call.
     */
    public static BenbenjiParser getInstance() {
        if (instance == null)
            instance = new BenbenjiParser();
        return instance;
    }
    @Override
    public List<HotSearchKey> parseHotSearchKeys(String html) {
        Element document = Jsoup.parse(html);
        // Each anchor inside the paragraphs of section.tb becomes one key, and a page without that
        // section yields an empty list.
        ArrayList<Element> elements = document.select("section.tb > p").select("a");
        List<HotSearchKey> hotSearchKeys = new ArrayList<>();
        for (Element element : elements) {
            HotSearchKey hotSearchKey = new HotSearchKey();
            hotSearchKey.setHotKey(element.text());
            // The href is stored as written, with no resolution against any base address.
            hotSearchKey.setLink(element.attr("href"));
            hotSearchKeys.add(hotSearchKey);
        }

        return hotSearchKeys;
    }

    @Override
    public VideoBean parseHome(String html) {
        // No base URI is given, so absUrl can only return src values that are already absolute;
        // relative ones come back as an empty string.
        Element document = Jsoup.parse(html);
        VideoBean videoBean = new VideoBean();
        //获取Banner
        ArrayList<Element> focusList = document.select("div.swiper-slide.focus_banner_item");
        for (Element element : focusList) {
            Movie movie = new Movie();
            // first() is null when a slide has no a > img, and absUrl on it then throws, aborting
            // the whole page.
            movie.imgUrl = element.select("a > img").first().absUrl("src");
            movie.title = element.select("a > span").text();
            // Elements.attr returns the href of the first matched anchor that has one.
            movie.link = element.select("a").attr("href");
            videoBean.banners.add(movie);
        }
        //获取各类型的热剧
        ArrayList<Element> categories = document.select("div.all_tab > ul.list_tab_img");
        // Lists and div.modo_title headings are paired by index, so the i-th list takes the i-th
        // heading; with fewer headings than lists, get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < categories.size(); i++) {
            Category categoryBean = new Category();
            Element category = document.select("div.modo_title").get(i).select("a").first();
            categoryBean.category = category.text();
            categoryBean.categoryUrl = category.attr("href");
            //获取每个类型下的热剧movie 集合
            ArrayList<Element> favourites = categories.get(i).select("li");
            for (Element favourite : favourites) {
                Movie movie = new Movie();
                // The element with class loading supplies both the cover URL and the title from
                // its alt attribute; an item without it makes the next line throw.
                Element imgTitle = favourite.getElementsByClass("loading").first();
                movie.imgUrl = imgTitle.absUrl("src");
                movie.title = imgTitle.attr("alt");
                movie.link = favourite.select("a").attr("href");
                // Elements.text gives an empty string when no label.title exists, so clarity is
                // empty rather than null.
                movie.clarity = favourite.select("label.title").text();
                categoryBean.movies.add(movie);
            }
            videoBean.categories.add(categoryBean);
        }
        return videoBean;
    }

    @Override
    public ArrayList<Movie> parseCategoryList(String html) {
        Element document = Jsoup.parse(html);
        ArrayList<Movie> movies = new ArrayList<>();
        // Every li under any ul.list_tab_img becomes one result, so several such lists merge into
        // one flat list in page order.
        ArrayList<Element> movieList = document.select("ul.list_tab_img").select("li");
        for (Element element : movieList) {
            Movie movie = new Movie();
            // Both first() calls assume each item holds a div.picsize with an img; a missing one
            // throws NullPointerException.
            movie.imgUrl = element.select("a > div.picsize").first().select("img").first().absUrl("src");
            movie.link = element.select("a").attr("href");
            // The title comes from the anchor's title attribute, not from its visible text.
            movie.title = element.select("a").attr("title");
            // Clarity is read only from a label.title inside div.picsize, and its absence throws.
            movie.clarity = element.select("a > div.picsize").first().select("label.title").first().text();
            movies.add(movie);
        }
        return movies;
    }

    @Override
    public VideoBean parseHomeTv(String html) {
        VideoBean videoBean = new VideoBean();
        Element document = Jsoup.parse(html);
        // Banners here come from the li items of ul#con_zanpiantv_1 inside div.up-tb, not from the
        // swiper slides that parseHome reads.
        ArrayList<Element> banners = document.select("div.up-tb > ul#con_zanpiantv_1").select("li");
        for (Element banner : banners) {
            Movie movie = new Movie();
            movie.imgUrl = banner.select("a > div.picsize").first().select("img").first().absUrl("src");
            movie.title = banner.select("a > span").text();
            movie.link = banner.select("a").attr("href");
            videoBean.banners.add(movie);
        }
        //获取各类型的热剧
        ArrayList<Element> categories = document.select("div.all_tab > ul.list_tab_img");
        for (int i = 0; i < categories.size(); i++) {
            Category categoryBean = new Category();
            Element category = document.select("div.modo_title").get(i).select("a").first();
            categoryBean.category = category.text();
            categoryBean.categoryUrl = category.attr("href");
            //获取每个类型下的热剧movie 集合
            ArrayList<Element> favourites = categories.get(i).select("li");
            for (Element favourite : favourites) {
                Movie movie = new Movie();
                Element imgTitle = favourite.getElementsByClass("loading").first();
                movie.imgUrl = imgTitle.absUrl("src");
                movie.title = imgTitle.attr("alt");
                movie.link = favourite.select("a").attr("href");
                movie.clarity = favourite.select("label.title").text();
                categoryBean.movies.add(movie);
            }
            videoBean.categories.add(categoryBean);
        }
        return videoBean;
    }

    @Override
    public Detail parseDetail(String baseUrl, String html) {
        // Passing baseUrl lets absUrl resolve relative image paths against the page address.
        Element document = Jsoup.parse(html, baseUrl);
        Detail detail = new Detail();
        // The cover is optional and is read from data-original rather than src; without it,
        // detail.url keeps whatever Detail set.
        if (document.select("div.vod-n-img > img ").first() != null) {
            detail.url = document.select("div.vod-n-img > img ").first().absUrl("data-original");
        }
        detail.notice = document.select("div.tbmov-notice").text();
        // div.vod-n-l is required; if it is absent, movieInfo is null and the next line throws.
        Element movieInfo = document.select("div.vod-n-l").first();
        detail.name = movieInfo.select("h1").text();
        //获取细节信息
        ArrayList<Element> textList = movieInfo.select("p");
        // Fields are set by paragraph position, not by label: 0 state, 1 actor, 2 category, 3
        // director, 4 address, 5 update. Fewer paragraphs leave the later fields untouched, and
        // any beyond the sixth are ignored.
        for (int i = 0; i < textList.size(); i++) {
            switch (i) {
                case 0:
                    detail.state = textList.get(i).text();
                    break;
                case 1:
                    detail.actor = textList.get(i).text();
                    break;
                case 2:
                    detail.category = textList.get(i).text();
                    break;
                case 3:
                    detail.director = textList.get(i).text();
                    break;
                case 4:
                    detail.address = textList.get(i).text();
                    break;
                case 5:
                    detail.update = textList.get(i).text();
                    break;
            }
        }

        detail.des = document.select("div.vod_content").text();

        //获取视频集数有：第几集等等
        ArrayList<Element> videoTitles = document.select("div.play-title > span");
        // HashMap keeps no insertion order, so the generated keys are the only record of which
        // line came first.
        HashMap<String, ArrayList<Source>> videoLink = new HashMap<String, ArrayList<Source>>();
        // Counts only lines that pass the filter, so skipped lines leave no gap in the keys.
        int count = 0;
        // select("span") matches the span itself, so lineId is its own id if it has one, otherwise
        // the first nested span's id; lineName joins the text of its anchors.
        for (Element videoTitle : videoTitles) {
            //总标签
            String lineId = videoTitle.select("span").attr("id");
            //线路名称
            String lineName = videoTitle.select("span > a").text();
            // Logs every line name, including the ones dropped just below.
            Logger.log("lineName:" + lineName);
            //过滤掉不需要的线路
            if (lineName.equals("西瓜") || lineName.equals("网盘") || lineId == null ||lineId.equals("")) {
                // A line without an id is dropped because it could not build the div# selector
                // used for its episodes.
                continue;
            }
            //线路命名为在线1,备用1,备用2,......

            count++;
            //获取ul下所有的li
            ArrayList<Element> episodeItems = document.select("div#" + lineId + "> ul").select("ul.plau-ul-list > li");

            // Every li of the line's ul.plau-ul-list becomes one Source episode.
            ArrayList<Source> episodes = new ArrayList<>();
            for (Element episodeItem : episodeItems) {
                Source source = new Source();
                // The link is made by appending the href to baseUrl as plain text, not by
                // resolving it.
                source.link = baseUrl + episodeItem.select("a").attr("href");
                source.name = episodeItem.select("a").text();
                episodes.add(source);
            }

            // Example: with spans A (filtered), B and C, B gets count 1 and key 在线1, C gets count
            // 2 and key 备用1. Since count only rises, put never overwrites an earlier line.
            String lineKey = count == 1 ? "在线1" : "备用" + (count - 1);
            //map 放入每条线路下的所有的集数
            videoLink.put(lineKey, episodes);
        }
        detail.videoLink = videoLink;
        //迅雷下载
        ArrayList<Element> links = document.select("ul.plau-ul-list> li.zy");
        ArrayList<Source> xunleiList = new ArrayList<>();
        for (Element link : links) {
            Source source = new Source();
            // Unlike the episode links, these hrefs are stored without baseUrl.
            source.link = link.select("a").attr("href");
            source.name = link.select("a").text();
            xunleiList.add(source);
        }
        detail.xunleiLink = xunleiList;
        return detail;
    }

    @Override
    public ArrayList<Movie> parseMovieList(String html) {
        // Parsed without a base URI, so image URLs are subject to the same absUrl limit as
        // parseHome.
        Element document = Jsoup.parse(html);
        ArrayList<Movie> movies = new ArrayList<>();
        // Items come from ul.new_tab_img, not the ul.list_tab_img read by parseCategoryList.
        ArrayList<Element> movieList = document.select("ul.new_tab_img").select("li");
        for (Element mov : movieList) {
            Movie movie = new Movie();
            movie.imgUrl = mov.select("a > div.picsize").first().select("img").first().absUrl("src");
            // Logs the image URL of every item.
            Logger.log("movie.imgUrl"+ movie.imgUrl);
            movie.link = mov.select("a").attr("href");
            // Every item needs a div.list_info; a missing one throws NullPointerException on the
            // next line.
            Element listInfo = mov.select("div.list_info").first();
            movie.title = listInfo.select("h2").text();
            ArrayList<Element> paragraphs = listInfo.select("p");
            // Paragraphs map by position: 0 clarity, 1 action, 2 state, 3 time. Extra ones are
            // ignored, and missing ones leave those fields unset.
            for (int i = 0; i < paragraphs.size(); i++) {
                switch (i) {
                    case 0:
                        movie.clarity = paragraphs.get(i).text();
                        break;
                    case 1:
                        movie.action = paragraphs.get(i).text();
                        break;
                    case 2:
                        movie.state = paragraphs.get(i).text();
                        break;
                    case 3:
                        movie.time = paragraphs.get(i).text();
                        break;
                }
            }
            movies.add(movie);
        }
        return movies;
    }
}
