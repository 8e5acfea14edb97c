/*
 * Stand-in for the web sites the app reads: the film sites m.kkkkwo.com (line 1), m.benbenji.com
 * (line 2) and the placeholder film hosts, the live site m.icantv.cn, the cloud-drive search
 * www.dysfz.vip, the play resolver 1717.jiexilaikan.com (HTTPS, self-signed standin.p12) and the
 * media. Pages come from catalog.json in the HTML shapes the app's parsers read. The JVM under
 * test reaches it through the hosts file beside this class (jdk.net.hosts.file).
 *
 * Film hosts: index.html, {code}/index.html, {code}/index_{page}_..._1.html (list and filter
 * rows), top_{code}.html, vod-search-wd-{keyword}-p-{page}.html, {code}/{id}/ (detail),
 * {code}/{id}/player-{line}-{episode}.html, embed/{id}-1-{episode}.html, media/{id}-1-{episode}.mp4,
 * cover/{id}.png, and the awards list of RetrofitClient.getAwardsList:
 * api/awards?date=yyyy-MM-dd giving {"data":[{"id","title","award","year","cover","link"}]}.
 * Resolver: m3u8/index.php?url={id}-0-{episode}, m3u8/{id}-0-{episode}/index.m3u8 and 0.ts.
 * Live: index.html, list/{group}.html, live/{channel}.html|.m3u8|.ts. Cloud drive:
 * key/{keyword}/{page}, movie/{id}.html. Anything else is a 404.
 */
package standin.site;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import standin.site.Catalog.Query;
import standin.site.Catalog.Title;

public final class StandInSite extends Dispatcher {
    static final int PAGE = 24;
    static final String RESOLVER = "1717.jiexilaikan.com", LIVE = "m.icantv.cn", CLOUD = "www.dysfz.vip";
    static final List<String> FILM_HOSTS = Arrays.asList("m.kkkkwo.com", "m.benbenji.com",
            "m.videosite.example", "m.moviesite.example");

    private static final Pattern LIST = Pattern.compile("index_(\\d+)(_.*)?\\.html");
    private static final Pattern SEARCH = Pattern.compile("vod-search-wd-(.*)-p-(\\d+)\\.html");
    private static final Pattern TOP = Pattern.compile("top_(.+)\\.html");
    private static final Pattern EPISODE = Pattern.compile("player-([01]-\\d+)\\.html");
    private static final Pattern LINE1_MEDIA = Pattern.compile("(\\w+-1-\\d+)\\.(html|mp4)");
    /** An episode key: title id, play line (0 or 1), episode number from 1. */
    private static final Pattern KEY = Pattern.compile("(\\w+)-[01]-(\\d+)");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNIqO0GAAKpAWl4PvLQAAAAAElFTkSuQmCC");
    /** The smallest MP4 header: an ftyp box. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'i', 's', 'o', '2'};
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final Catalog catalog = Catalog.load();

    /** Starts the stand-in; it runs until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in site on " + System.getProperty("standin.site") + ", ports 80 and 443");
    }

    /**
     * Starts the stand-in once per JVM (a system property marks it, so Robolectric's sandbox class
     * loaders don't start it twice); later calls return at once. It listens on 127.0.0.1, or, when
     * another process (a test run in another worktree) holds that, on the next free 127.0.0.N, and
     * points the hosts file named by jdk.net.hosts.file there.
     */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (System.getProperty("standin.site") != null) return;
        LOG.setLevel(Level.WARNING);
        StandInSite site = new StandInSite();
        SSLSocketFactory tls = tls();
        for (int n = 1; n < 255; n++) {
            InetAddress address = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) n});
            MockWebServer http = serve(site, null, address, 80);
            MockWebServer https = http == null ? null : serve(site, tls, address, 443);
            if (https != null) {
                pointHostsFile(address.getHostAddress());
                System.setProperty("standin.site", address.getHostAddress());
                return;
            }
            if (http != null) http.shutdown();
        }
        throw new BindException("no free loopback address for ports 80 and 443");
    }

    /** A server started on the address and port, or null when that is taken. */
    private static MockWebServer serve(Dispatcher site, SSLSocketFactory tls, InetAddress address, int port)
            throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(site);
        if (tls != null) server.useHttps(tls, false);
        try {
            server.start(address, port);
            return server;
        } catch (BindException e) {
            return null;
        }
    }

    /** Sets the address of every host line but localhost's in the JVM's hosts file, if it has one. */
    private static void pointHostsFile(String ip) throws IOException {
        String name = System.getProperty("jdk.net.hosts.file");
        if (name == null) return;
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(name), StandardCharsets.UTF_8)) {
            lines.add(line.startsWith("#") || line.contains("localhost") ? line : line.replaceFirst("^\\S+", ip));
        }
        Files.write(Paths.get(name), lines, StandardCharsets.UTF_8);
    }

    private static SSLSocketFactory tls() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInSite.class.getResourceAsStream("standin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // HTTP/2 (offered over TLS) names the host in ":authority" rather than "Host".
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        host = String.valueOf(host).replaceFirst(":\\d+$", "");
        HttpUrl url = request.getRequestUrl();
        // Like a web server that decodes %2F and merges slashes: "dy%2F/index.html" is dy/index.html.
        List<String> path = new ArrayList<>();
        for (String segment : url.pathSegments()) {
            for (String part : segment.split("/")) {
                if (!part.isEmpty()) path.add(part);
            }
        }
        MockResponse response = null;
        if (path.size() == 2 && path.get(0).equals("cover")) {
            // Every title's cover is the same PNG, whatever title or host asks. cover/ is matched
            // before the host, so any host answers it, and a cover for an id not in the catalog
            // falls through to the 404.
            if (catalog.title(path.get(1).replaceFirst("\\.png$", "")) != null) response = bytes("image/png", PNG);
        } else if (host.equals(RESOLVER)) {
            response = resolver(path, url.queryParameter("url"));
        } else if (host.equals(LIVE)) {
            response = live(path);
        } else if (host.equals(CLOUD)) {
            response = cloud(path);
        } else if (FILM_HOSTS.contains(host)) {
            response = film(host, path, url);
        }
        if (response == null) response = html(404, "<h1>404 Not Found</h1>");
        if ("HEAD".equals(request.getMethod())) {
            // A HEAD answer carries the headers only; its length stays that of the body.
            String length = response.getHeaders().get("Content-Length");
            // Both servers share this one dispatcher and only the Host header picks the site, so
            // each page is answered the same over HTTP and HTTPS.
            response.setBody(new Buffer()).setHeader("Content-Length", length);
        }
        return response;
    }

    // ---- film sites -------------------------------------------------------------------------

    private MockResponse film(String host, List<String> p, HttpUrl url) {
        // Line 2 links categories as dy/dsj/dm/arts, the others as movie/tv/Animation/Arts; every
        // host accepts all codes of a category.
        int line = host.contains("benbenji") ? 1 : 0;
        String base = "http://" + host + "/";
        if (p.isEmpty() || p.equals(Collections.singletonList("index.html"))) return html(200, home(base, line));
        String last = p.get(p.size() - 1);
        Matcher m;
        if (p.size() == 1 && (m = SEARCH.matcher(last)).matches()) {
            return html(200, newList(base, line, page(catalog.search(m.group(1)), Integer.parseInt(m.group(2)))));
        }
        if (p.size() == 1 && (m = TOP.matcher(last)).matches()) {
            Query q = catalog.codeQuery(m.group(1));
            if (q == null) return null;
            q.order = "hits";
            return html(200, newList(base, line, page(catalog.list(q), 1)));
        }
        if (p.size() != 2 && p.size() != 3) return null;
        if (p.get(0).equals("api") && last.equals("awards")) return awards(base, line, url.queryParameter("date"));
        if ((m = LINE1_MEDIA.matcher(last)).matches() && episode(m.group(1)) != null) {
            // The answer holds only the MP4 header bytes and no media data, so a player gets no
            // picture or sound from it, unlike a real film file.
            if (p.get(0).equals("media") && m.group(2).equals("mp4")) return bytes("video/mp4", MP4);
            if (p.get(0).equals("embed") && m.group(2).equals("html")) {
                return html(200, "<video src=\"" + base + "media/" + m.group(1) + ".mp4\" controls autoplay></video>");
            }
        }
        String code = p.get(0);
        Query q = catalog.codeQuery(code);
        if (q == null) return null;
        if (p.size() == 2 && last.equals("index.html")) return html(200, categoryHome(base, line, q));
        if (p.size() == 2 && (m = LIST.matcher(last)).matches()) {
            if (m.group(2) != null) filters(q, m.group(2));
            return html(200, filterRows(host, line, code, q.cat) + "<ul class=\"list_tab_img\">"
                    + items(base, line, page(catalog.list(q), Integer.parseInt(m.group(1)))) + "</ul>");
        }
        Title t = catalog.title(p.get(1));
        if (t == null || t.cat != q.cat) return null;
        if (p.size() == 2) return html(200, detail(base, line, t));
        if (!(m = EPISODE.matcher(last)).matches() || episode(t.id + "-" + m.group(1)) == null) return null;
        // Line 0 goes through the resolver; line 1 embeds a page whose media a WebView requests.
        String key = t.id + "-" + m.group(1);
        String frame = key.contains("-0-") ? "https://" + RESOLVER + "/m3u8/index.php?url=" + key
                : base + "embed/" + key + ".html";
        return html(200, "<h1>" + t.name + "</h1><div class=\"playerbox\"><iframe src=\"" + frame + "\"></iframe></div>");
    }

    /**
     * Reads the filter fields of a list URL ("_f1_f2_..._1"). The app fills a field with "_" for
     * "all", which shifts positions, so each value is told by its form: a year, a sort key, 1/2
     * for serial status, another number for a genre or channel id, else an area.
     */
    private void filters(Query q, String fields) {
        String[] tokens = fields.substring(1).split("_");
        for (int i = 0; i < tokens.length - 1; i++) {
            String token = tokens[i];
            if (token.isEmpty()) continue;
            if (token.matches("\\d{4}")) q.year = token;
            else if (token.matches("hits|gold|addtime")) q.order = token;
            else if (token.matches("[12]")) q.serial = token;
            else if (token.matches("\\d+")) q.type = String.valueOf(Catalog.typeOf(catalog.categories.get(q.cat), token));
            else q.area = token;
        }
    }

    private String home(String base, int line) {
        List<Title> top = new ArrayList<>(catalog.titles);
        top.sort(Catalog.order("hits"));
        StringBuilder b = new StringBuilder("<section class=\"focusBanner\">");
        for (Title t : top.subList(0, 5)) {
            b.append(String.format("<ul class=\"focusList\"><li><div class=\"swiper-slide focus_banner_item\"><a href=\"%s\">"
                    + "<img src=\"%s\" data-src=\"%2$s\"><span>%s</span></a></div></li></ul>", link(t, line), cover(base, t), t.name));
        }
        b.append("</section><section class=\"tb\"><p class=\"pHistory clearfix\">");
        for (Title t : top.subList(0, 6)) b.append(a(link(t, line), t.name));
        b.append("</p></section>");
        for (int i = 0; i < catalog.categories.size(); i++) {
            Query q = new Query();
            q.cat = i;
            Catalog.Category c = catalog.categories.get(i);
            section(b, base, line, c.heading, Catalog.code(c.codes, line), catalog.list(q));
        }
        return b.toString();
    }

    /** A category's (or type's) home: its most watched as banners, then a section per type. */
    private String categoryHome(String base, int line, Query q) {
        List<Title> titles = catalog.list(q);
        titles.sort(Catalog.order("hits"));
        StringBuilder b = new StringBuilder("<div class=\"up-tb\"><ul id=\"con_zanpiantv_1\">")
                .append(items(base, line, titles.subList(0, Math.min(5, titles.size())))).append("</ul></div>");
        for (Map.Entry<String, List<String>> type : catalog.categories.get(q.cat).types.entrySet()) {
            Query byType = new Query();
            byType.cat = q.cat;
            byType.type = type.getKey();
            List<Title> list = catalog.list(byType);
            if (!list.isEmpty() && (q.type == null || q.type.equals(type.getKey()))) {
                section(b, base, line, type.getKey(), Catalog.code(type.getValue(), line), list);
            }
        }
        return b.toString();
    }

    private void section(StringBuilder b, String base, int line, String name, String code, List<Title> titles) {
        b.append("<div class=\"modo_title\">").append(a(code + "/index.html", name))
                .append("</div><div class=\"all_tab\"><ul class=\"list_tab_img\">")
                .append(items(base, line, titles.subList(0, Math.min(6, titles.size())))).append("</ul></div>");
    }

    /**
     * Rows of ul.selectList, in the order the app reads them for this category code (and host: the
     * find-movie tab reads movie/ of m.moviesite.example with dy's rows, the filter screen reads
     * the line sites' movie/ with a fifth row).
     */
    private String filterRows(String host, int line, String code, int cat) {
        StringBuilder types = new StringBuilder(), channels = new StringBuilder(), areas = new StringBuilder(),
                status = new StringBuilder(), years = new StringBuilder();
        for (Map.Entry<String, List<String>> type : catalog.categories.get(cat).types.entrySet()) {
            String id = Catalog.code(type.getValue(), line);
            types.append(a(id.matches("\\d+") ? listUrl(code, id, "", "", "") : listUrl(id, "", "", "", ""), type.getKey()));
        }
        for (Catalog.Category c : catalog.categories) channels.append(a(Catalog.code(c.codes, line) + "/index.html", c.name));
        for (String area : catalog.areas) areas.append(a(listUrl(code, "", "", "", area), area));
        status.append(a(listUrl(code, "", "1", "", ""), "连载中")).append(a(listUrl(code, "", "2", "", ""), "已完结"));
        for (String year : catalog.years) years.append(a(listUrl(code, "", "", year, ""), year));
        List<StringBuilder> rows = Arrays.asList("Animation", "Arts", "dm", "arts").contains(code)
                ? Arrays.asList(channels, types, status, areas, years)
                : cat == 0 && (!code.equals("movie") || host.equals("m.moviesite.example")) ? Arrays.asList(types, channels, areas, years)
                : Arrays.asList(types, channels, areas, status, years);
        StringBuilder b = new StringBuilder("<ul class=\"selectList\">");
        for (StringBuilder row : rows) b.append("<li>").append(a(listUrl(code, "", "", "", ""), "全部")).append(row).append("</li>");
        return b.append("</ul>").toString();
    }

    private static String listUrl(String code, String genre, String serial, String year, String area) {
        return code + "/index_1_" + genre + "_" + serial + "_" + year + "___" + area + "_1.html";
    }

    /** ul.list_tab_img items: cover, title, state label. */
    private String items(String base, int line, List<Title> titles) {
        StringBuilder b = new StringBuilder();
        for (Title t : titles) {
            b.append(String.format("<li><a href=\"%s\" title=\"%s\"><div class=\"picsize\"><img class=\"loading\" src=\"%s\" "
                    + "alt=\"%2$s\"><label class=\"title\">%s</label></div><span>%2$s</span></a></li>", link(t, line), t.name, cover(base, t), t.state()));
        }
        return b.toString();
    }

    /** ul.new_tab_img (search and top lists): cover, then title and clarity/actors/state/time. */
    private String newList(String base, int line, List<Title> titles) {
        StringBuilder b = new StringBuilder("<ul class=\"new_tab_img\">");
        for (Title t : titles) {
            b.append(String.format("<li><a href=\"%s\"><div class=\"picsize\"><img src=\"%s\"></div><div class=\"list_info\"><h2>%s"
                    + "</h2><p>HD</p><p>主演：%s</p><p>%s</p><p>%s</p></div></a></li>", link(t, line), cover(base, t), t.name, t.actor, t.state(), t.added));
        }
        return b.append("</ul>").toString();
    }

    private String detail(String base, int line, Title t) {
        StringBuilder b = new StringBuilder(String.format("<div class=\"vod-n-img\"><img src=\"%s\" data-original=\"%1$s\"></div>"
                + "<div class=\"tbmov-notice\">如无法播放请切换线路</div><div class=\"vod-n-l\"><h1>%s</h1><p>状态：%s</p><p>主演：%s</p>"
                + "<p>类型：%s</p><p>导演：%s</p><p>地区：%s</p><p>年份：%s 更新：%s</p></div><div class=\"vod_content\">%s</div><div class=\"play-title\">"
                + "<span id=\"playlist1\"><a>1717云</a></span><span id=\"playlist2\"><a>备用线路</a></span></div>", cover(base, t),
                t.name, t.state(), t.actor, t.type, t.director, t.area, t.year, t.added, t.desc));
        StringBuilder thunder = new StringBuilder("<ul class=\"plau-ul-list\">");
        for (int l = 0; l < 2; l++) {
            b.append("<div id=\"playlist").append(l + 1).append("\"><ul class=\"plau-ul-list\">");
            for (int ep = 1; ep <= t.eps; ep++) {
                String name = t.cat == 0 ? "HD" : String.format("第%02d集", ep);
                b.append("<li>").append(a(link(t, line) + "player-" + l + "-" + ep + ".html", name)).append("</li>");
                byte[] media = ("AA" + base + "media/" + t.id + "-1-" + ep + ".mp4ZZ").getBytes(StandardCharsets.UTF_8);
                if (l == 1) thunder.append("<li class=\"zy\">").append(a("thunder://" + Base64.getEncoder().encodeToString(media), "迅雷下载 " + name)).append("</li>");
            }
            b.append("</ul></div>");
        }
        return b.append(thunder).append("</ul>").toString();
    }

    /** Awarded titles up to the date's year, newest first. */
    private MockResponse awards(String base, int line, String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        List<Title> awarded = new ArrayList<>();
        for (Title t : catalog.titles) {
            if (t.award != null && t.year <= Integer.parseInt(date.substring(0, 4))) awarded.add(t);
        }
        awarded.sort((x, y) -> y.year - x.year);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Title t : awarded) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", t.id);
            item.put("title", t.name);
            item.put("award", t.award);
            item.put("year", t.year);
            item.put("cover", cover(base, t));
            item.put("link", link(t, line));
            data.add(item);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().toJson(Collections.singletonMap("data", data)));
    }

    private String link(Title t, int line) {
        return Catalog.code(catalog.categories.get(t.cat).codes, line) + "/" + t.id + "/";
    }

    private static String cover(String base, Title t) {
        return base + "cover/" + t.id + ".png";
    }

    private static String a(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a>";
    }

    /** The title of an episode key "{id}-{line}-{episode}", or null when it doesn't hold one. */
    private Title episode(String key) {
        Matcher m = KEY.matcher(key);
        Title t = m.matches() ? catalog.title(m.group(1)) : null;
        return t != null && Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= t.eps ? t : null;
    }

    // ---- resolver, live site, cloud drive ---------------------------------------------------

    /** index.php?url={key} holds the media URL; m3u8/{key}/index.m3u8 and 0.ts are the media. */
    private MockResponse resolver(List<String> p, String key) {
        if (p.equals(Arrays.asList("m3u8", "index.php")) && key != null && key.contains("-0-") && episode(key) != null) {
            return html(200, "<div id=\"player\"></div><script>var main = \"https://" + RESOLVER + "/m3u8/"
                    + key + "/index.m3u8\";</script>");
        }
        if (p.size() == 3 && p.get(0).equals("m3u8") && p.get(1).contains("-0-") && episode(p.get(1)) != null) {
            // The playlist names the single segment 0.ts and ends with #EXT-X-ENDLIST, so every
            // episode plays as that one 10-second segment, whatever its number.
            if (p.get(2).equals("index.m3u8")) return playlist("0.ts", true);
            if (p.get(2).equals("0.ts")) return segment();
        }
        return null;
    }

    private MockResponse live(List<String> p) {
        StringBuilder b = new StringBuilder();
        if (p.isEmpty() || p.equals(Collections.singletonList("index.html"))) {
            for (Catalog.LiveGroup g : catalog.live) b.append("<li>").append(a("list/" + g.code + ".html", g.name)).append("</li>");
            return html(200, "<div class=\"nav-box\"><ul class=\"J-tabset\">" + b + "</ul></div>");
        }
        if (p.size() != 2) return null;
        String name = p.get(1).replaceFirst("\\.\\w+$", "");
        for (Catalog.LiveGroup g : catalog.live) {
            if (p.get(0).equals("list") && p.get(1).equals(g.code + ".html")) {
                for (Map.Entry<String, String> c : g.channels.entrySet()) {
                    b.append("<li>").append(a("live/" + c.getKey() + ".html", c.getValue())).append("</li>");
                }
                return html(200, "<ul class=\"nav-type\">" + b + "</ul>");
            }
            if (!p.get(0).equals("live") || !g.channels.containsKey(name)) continue;
            if (p.get(1).endsWith(".html")) {
                return html(200, "<h1>" + g.channels.get(name) + "</h1><video src=\"http://" + LIVE + "/live/"
                        + name + ".m3u8\" autoplay></video>");
            }
            // A live playlist names one segment and has no #EXT-X-ENDLIST, so an HLS player keeps
            // reloading it and fetches the same segment again; it never lists new segments as a
            // real live stream does.
            if (p.get(1).endsWith(".m3u8")) return playlist(name + ".ts", false);
            if (p.get(1).endsWith(".ts")) return segment();
        }
        return null;
    }

    /** key/{q}/{page} (search, 24 a page) and movie/{id}.html (links to the drives). */
    private MockResponse cloud(List<String> p) {
        String base = "http://" + CLOUD + "/";
        if (p.size() == 3 && p.get(0).equals("key") && p.get(2).matches("\\d+")) {
            StringBuilder b = new StringBuilder("<ul class=\"movie-list reset\">");
            for (Title t : page(catalog.search(p.get(1)), Integer.parseInt(p.get(2)))) {
                b.append(String.format("<li><a href=\"%smovie/%s.html\"><img src=\"%s\">%s</a><div class=\"txt fr\">%s</div>"
                        + "<p>%s / %s / %s</p></li>", base, t.id, cover(base, t), t.name, t.desc, t.year, t.area, t.type));
            }
            return html(200, b.append("</ul>").toString());
        }
        Title t = p.size() == 2 && p.get(0).equals("movie") ? catalog.title(p.get(1).replaceFirst("\\.html$", "")) : null;
        if (t == null) return null;
        // The magnet hash is built from the title id, not from any content: "ab" is the bytes 0x61
        // 0x62, printed as 36 zeros then 6162. An id longer than 20 bytes gives more than 40 hex
        // digits, since %040x only pads.
        String hash = String.format("%040x", new BigInteger(1, t.id.getBytes(StandardCharsets.UTF_8)));
        return html(200, "<div class=\"main shadow\"><h1>" + t.name + " (" + t.year + ")</h1></div><div class=\"detail\"><p>"
                + t.desc + "</p><p>" + a("https://pan.baidu.com/s/" + t.pan, "百度网盘") + "</p><p>"
                + a("magnet:?xt=urn:btih:" + hash + "&amp;dn=" + t.id, "磁力链接") + "</p></div>");
    }

    // ---- responses --------------------------------------------------------------------------

    private static List<Title> page(List<Title> titles, int page) {
        int from = (page - 1) * PAGE;
        // Pages are a fixed 24 titles each: with 30 matches, page 1 gives indexes 0 to 23 and page
        // 2 gives 24 to 29. Page 3, page 0 or a negative page gives an empty list, so the page is
        // still a 200 with no items.
        return page < 1 || from >= titles.size() ? Collections.<Title>emptyList()
                : titles.subList(from, Math.min(from + PAGE, titles.size()));
    }

    private static MockResponse html(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private static MockResponse bytes(String type, byte[] body) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static MockResponse playlist(String segment, boolean ended) {
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                .setBody("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + segment + "\n"
                        + (ended ? "#EXT-X-ENDLIST\n" : ""));
    }

    /** One MPEG-TS packet (sync byte, then padding). */
    private static MockResponse segment() {
        byte[] packet = new byte[188];
        // Only the 0x47 sync byte is set and the other 187 bytes stay zero, so the packet carries
        // no picture or sound, unlike a real stream segment.
        packet[0] = 0x47;
        return bytes("video/mp2t", packet);
    }
}
