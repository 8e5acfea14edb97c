/*
 * Feeds fixed HTML fragments to each site parser and checks the beans they build. checkSite sets
 * InitApp.baseUrl and asserts that SiteProvider returns the expected singleton for that host. It
 * then runs the home, category, detail and search parsers on shared fixtures, so the three sites
 * differ only in their banner markup and in which image attribute becomes the detail cover. The
 * live test calls LiveParserProxy on type and category menus.
 */
package com.welvenex.fvideo.video.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Category;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.bean.LiveBean;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.bean.VideoBean;
import com.welvenex.fvideo.parser.LiveParserProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pages in each site's shape, parsed by the parser SiteProvider picks for the current line. */
@RunWith(RobolectricTestRunner.class)
public class SiteParserTest {
    /**
     * A category heading with one movie whose title comes from the image alt and whose clarity
     * comes from label.title.
     */
    private static final String CATEGORIES = "<div class='modo_title'><a href='/dy/'>电影</a></div>"
            + "<div class='all_tab'><ul class='list_tab_img'><li><a href='/v/2.html'>"
            + "<img class='loading' src='http://img.example/2.jpg' alt='Two'><label class='title'>HD</label></a></li></ul></div>";
    /**
     * Here the title comes from the link's title attribute, with the image and the clarity inside
     * div.picsize.
     */
    private static final String CATEGORY_LIST = "<ul class='list_tab_img'><li><a href='/v/3.html' title='Three'>"
            + "<div class='picsize'><img src='http://img.example/3.jpg'><label class='title'>TC</label></div></a></li></ul>";
    /**
     * Three lines, each tab span sharing its id with a list div; the cover image carries both src
     * and data-original, and a list item of class zy holds a thunder link.
     */
    private static final String DETAIL = "<div class='vod-n-img'><img src='http://img.example/src.jpg' data-original='http://img.example/orig.jpg'></div>"
            + "<div class='vod-n-l'><h1>Four</h1><p>更新至2集</p><p>Actor</p><p>剧情</p><p>Director</p><p>美国</p><p>2020</p></div>"
            + "<div class='vod_content'>A story.</div>"
            + "<div class='play-title'><span id='l1'><a>A</a></span><span id='l2'><a>西瓜</a></span><span id='l3'><a>B</a></span></div>"
            + "<div id='l1'><ul class='plau-ul-list'><li><a href='p/4-1.html'>第1集</a></li><li><a href='p/4-2.html'>第2集</a></li></ul></div>"
            + "<div id='l2'><ul class='plau-ul-list'><li><a href='p/x.html'>x</a></li></ul></div>"
            + "<div id='l3'><ul class='plau-ul-list'><li><a href='p/4b-1.html'>第1集</a></li></ul></div>"
            + "<ul class='plau-ul-list'><li class='zy'><a href='thunder://abc'>下载</a></li></ul>";
    /**
     * A search result whose info block gives clarity, actor, state and year as plain paragraphs in
     * that order.
     */
    private static final String SEARCH = "<ul class='new_tab_img'><li><a href='/v/5.html'><div class='picsize'>"
            + "<img src='http://img.example/5.jpg'></div></a><div class='list_info'><h2>Five</h2>"
            + "<p>HD</p><p>Actor E</p><p>完结</p><p>2019</p></div></li></ul>";

    @Test
    public void kkkkwoPages() {
        // For LINE1_HOST the detail cover is the src attribute, while the other two hosts expect
        // data-original.
        checkSite(InitApp.LINE1_HOST, KkkkwoParser.getInstance(),
                "<ul class='focusList'><li><a href='/v/1.html'><img data-src='http://img.example/1.jpg'><span>One</span></a></li></ul>",
                "http://img.example/src.jpg");
        // the TV home page takes its banners from another list and falls back to label.name for titles
        VideoBean tv = SiteProvider.getInstance().getCurrentSite().parseHomeTv(
                "<div class='up-tb'><ul id='con_zanpiantv_1'><li><a href='/v/6.html'><div class='picsize'>"
                        + "<img src='http://img.example/6.jpg'></div><label class='name'>Six</label></a></li></ul></div>"
                        + CATEGORIES.replace("alt='Two'", "alt=''").replace("</label></a></li>", "</label><label class='name'>Two</label></a></li>"));
        // CATEGORIES is reused with its alt emptied and a label.name of Two inserted after the
        // clarity label, so Two can only come from that fallback.
        assertEquals("Six", tv.banners.get(0).title);
        assertEquals("Two", tv.categories.get(0).movies.get(0).title);
    }

    @Test
    public void benbenjiPages() {
        checkSite(InitApp.LINE2_HOST, BenbenjiParser.getInstance(),
                "<div class='swiper-slide focus_banner_item'><a href='/v/1.html'><img src='http://img.example/1.jpg'><span>One</span></a></div>",
                "http://img.example/orig.jpg");
    }

    @Test
    public void otherHostPages() {
        checkSite("http://m.other.example/", MovieHtmlParser.getInstance(),
                "<section class='focusBanner'><ul><li><a href='/v/1.html'><img src='http://img.example/1.jpg'><span>One</span></a></li>"
                        + "<li><a href='/v/7.html'><img src='http://img.example/7.jpg'><span>Seven</span></a></li></ul></section>",
                "http://img.example/orig.jpg");
    }

    private void checkSite(String host, SiteParser expected, String banners, String cover) {
        // SiteProvider chooses the parser by InitApp.baseUrl, so it is set before asking.
        InitApp.baseUrl = host;
        SiteParser parser = SiteProvider.getInstance().getCurrentSite();
        assertSame(expected, parser);

        VideoBean home = parser.parseHome("<html><body>" + banners + CATEGORIES + "</body></html>");
        // Home links stay relative as in the markup, unlike detail episode links, which are joined
        // to the host.
        assertMovie(home.banners.get(0), "One", "/v/1.html", "http://img.example/1.jpg", null);
        // one banner for each banner item
        assertEquals(banners.split("<img").length - 1, home.banners.size());
        Category category = home.categories.get(0);
        assertEquals("电影", category.category);
        assertEquals("/dy/", category.categoryUrl);
        assertMovie(category.movies.get(0), "Two", "/v/2.html", "http://img.example/2.jpg", "HD");

        ArrayList<Movie> list = parser.parseCategoryList(CATEGORY_LIST);
        assertEquals(1, list.size());
        assertMovie(list.get(0), "Three", "/v/3.html", "http://img.example/3.jpg", "TC");

        Detail detail = parser.parseDetail(host, DETAIL);
        assertEquals("Four", detail.name);
        assertEquals(cover, detail.url);
        assertEquals("更新至2集", detail.state);
        assertEquals("Director", detail.director);
        assertEquals("2020", detail.update);
        assertEquals("A story.", detail.des);
        // the 西瓜 line is dropped; the kept lines are named 在线1, 备用1
        assertEquals(2, detail.videoLink.size());
        List<Source> first = detail.videoLink.get("在线1");
        assertEquals(2, first.size());
        assertEquals("第2集", first.get(1).name);
        // Relative episode hrefs are joined to the host, for example host + p/4-2.html.
        assertEquals(host + "p/4-2.html", first.get(1).link);
        assertEquals(host + "p/4b-1.html", detail.videoLink.get("备用1").get(0).link);
        // The thunder link from the zy item goes to xunleiLink, not to any line.
        assertEquals("thunder://abc", detail.xunleiLink.get(0).link);

        Movie found = parser.parseMovieList(SEARCH).get(0);
        assertMovie(found, "Five", "/v/5.html", "http://img.example/5.jpg", "HD");
        assertEquals("Actor E", found.action);
        assertEquals("2019", found.time);
    }

    private static void assertMovie(Movie movie, String title, String link, String img, String clarity) {
        assertEquals(title, movie.title);
        assertEquals(link, movie.link);
        assertEquals(img, movie.imgUrl);
        // A null clarity skips that check, as the banner fixtures carry none.
        if (clarity != null) assertEquals(clarity, movie.clarity);
    }

    @Test
    public void livePages() {
        // Each li link in ul.nav-type becomes a type, with its text as the category and its href
        // as the link.
        List<LiveBean> types = LiveParserProxy.getInstance().parseTypes(
                "<ul class='nav-type'><li><a href='/t/1'>央视</a></li><li><a href='/t/2'>卫视</a></li></ul>");
        assertEquals(2, types.size());
        assertEquals("卫视", types.get(1).getCategory());
        assertEquals("/t/2", types.get(1).getCategoryLink());
        // Categories come from the J-tabset list inside div.nav-box.
        List<LiveBean> categories = LiveParserProxy.getInstance().parseCategories(
                "<div class='nav-box'><ul class='J-tabset'><li><a href='/c/1'>体育</a></li></ul></div>");
        assertEquals("体育", categories.get(0).getCategory());
        assertEquals("/c/1", categories.get(0).getCategoryLink());
    }
}
