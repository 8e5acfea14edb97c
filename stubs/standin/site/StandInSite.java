/*
 * Stand-in for the web sites the app reads, which can't be reached here: the two film sites
 * (line 1 m.kkkkwo.com, line 2 m.benbenji.com) and the placeholder film hosts, the live site
 * m.icantv.cn, the cloud-drive search www.dysfz.vip, the play resolver 1717.jiexilaikan.com
 * (HTTPS, self-signed certificate standin.p12) and the media it points at. Pages are built from
 * catalog.json in the HTML shapes the app's parsers read. It listens on 127.0.0.1 ports 80 and
 * 443; the JVM under test resolves the site hosts to 127.0.0.1 through the hosts file beside
 * this class (-Djdk.net.hosts.file=stubs/standin/site/hosts, set in pom.xml's surefire argLine).
 *
 * Film hosts serve: index.html, {code}/index.html, {code}/index_{page}_..._1.html (lists and
 * their filter rows), top_{code}.html, vod-search-wd-{keyword}-p-{page}.html, {code}/{id}/
 * (detail), {code}/{id}/player-{line}-{episode}.html, embed/{id}-1-{episode}.html,
 * media/{id}-{line}-{episode}.mp4, cover/{id}.png and the awards list
 * api/awards?date=yyyy-MM-dd (JSON {"data":[{id,title,award,year,cover,link}]}).
 */
package standin.site;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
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
            "m.site-one.example", "m.site-two.example", "m.videosite.example", "m.moviesite.example");

    private static final Pattern LIST = Pattern.compile("index_(\\d+)(_.*)?\\.html");
    private static final Pattern SEARCH = Pattern.compile("vod-search-wd-(.*)-p-(\\d+)\\.html");
    private static final Pattern TOP = Pattern.compile("top_(.+)\\.html");
    private static final Pattern EPISODE = Pattern.compile("player-([01])-(\\d+)\\.html");
    private static final Pattern EMBED = Pattern.compile("(\\w+-1-\\d+)\\.html");
    private static final Pattern MEDIA = Pattern.compile("(\\w+-1-\\d+)\\.mp4");
    /** An episode key: title id, play line (0 or 1), episode number from 1. */
    private static final Pattern KEY = Pattern.compile("(\\w+)-([01])-(\\d+)");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNIqO0GAAKpAWl4PvLQAAAAAElFTkSuQmCC");
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final Catalog catalog = Catalog.load();

    /** Starts the stand-in and keeps it running (mvn -q compile exec:java -Dexec.mainClass=standin.site.StandInSite). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in site on 127.0.0.1:80 and :443 for " + FILM_HOSTS + ", "
                + LIVE + ", " + CLOUD + ", " + RESOLVER);
    }

    /**
     * Starts the stand-in once per JVM (a system property marks it, so Robolectric's sandbox class
     * loaders don't start it twice); later calls return at once. It runs until the JVM exits.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty("standin.site") != null) return;
        LOG.setLevel(Level.WARNING);
        StandInSite site = new StandInSite();
        MockWebServer http = new MockWebServer();
        MockWebServer https = new MockWebServer();
        http.setDispatcher(site);
        https.setDispatcher(site);
        https.useHttps(tls().getSocketFactory(), false);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            http.start(loopback, 80);
            https.start(loopback, 443);
        } catch (BindException e) {
            throw new IOException("127.0.0.1:80/443 is taken (another stand-in running?)", e);
        }
        System.setProperty("standin.site", "127.0.0.1:80,443");
    }

    private static SSLContext tls() throws IOException {
        char[] password = "standin".toCharArray();
        try (InputStream in = StandInSite.class.getResourceAsStream("standin.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // HTTP/2 (offered over TLS) names the host in ":authority" rather than "Host".
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        host = String.valueOf(host).replaceFirst(":\\d+$", "");
        HttpUrl url = request.getRequestUrl();
        List<String> path = new ArrayList<>();
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) path.add(segment);
        }
        MockResponse response = null;
        if (path.size() == 2 && path.get(0).equals("cover")) {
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
            response.setBody(new Buffer()).setHeader("Content-Length", length);
        }
        return response;
    }

    // ---- film sites -------------------------------------------------------------------------

    private MockResponse film(String host, List<String> p, HttpUrl url) {
        // Line 2 (and the "two" placeholder hosts) name categories dy/dsj/dm/arts, line 1 movie/tv/...
        int line = host.contains("benbenji") || host.contains("two") ? 1 : 0;
        String base = "http://" + host + "/";
        Matcher m;
        if (p.isEmpty() || p.equals(Collections.singletonList("index.html"))) return html(200, home(base, line));
        String last = p.get(p.size() - 1);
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
        if (p.get(0).equals("embed") && (m = EMBED.matcher(last)).matches() && episode(m.group(1)) != null) {
            return html(200, "<video src=\"" + base + "media/" + m.group(1) + ".mp4\" controls autoplay></video>");
        }
        if (p.get(0).equals("media") && (m = MEDIA.matcher(last)).matches() && episode(m.group(1)) != null) {
            // The smallest MP4 header: an ftyp box.
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'i', 's', 'o', '2'};
            return bytes("video/mp4", ftyp);
        }
        String code = p.get(0);
        Query q = catalog.codeQuery(code);
        if (q == null) return null;
        if (p.size() == 2 && last.equals("index.html")) return html(200, categoryHome(base, line, q));
        if (p.size() == 2 && (m = LIST.matcher(last)).matches()) {
            if (m.group(2) != null) filters(q, m.group(2));
            return html(200, filterRows(line, code, q.cat) + "<ul class=\"list_tab_img\">"
                    + items(base, line, page(catalog.list(q), Integer.parseInt(m.group(1)))) + "</ul>");
        }
        Title t = catalog.title(p.get(1));
        if (t == null || t.cat != q.cat) return null;
        if (p.size() == 2) return html(200, detail(base, line, t));
        if ((m = EPISODE.matcher(last)).matches() && episode(t.id + "-" + m.group(1) + "-" + m.group(2)) != null) {
            String key = t.id + "-" + m.group(1) + "-" + m.group(2);
            // Line 0 goes through the resolver; line 1 embeds a page a WebView plays.
            String frame = m.group(1).equals("0") ? "https://" + RESOLVER + "/m3u8/index.php?url=" + key
                    : base + "embed/" + key + ".html";
            return html(200, "<h1>" + t.name + "</h1><div class=\"playerbox\"><iframe src=\"" + frame
                    + "\" allowfullscreen></iframe></div>");
        }
        return null;
    }

    /**
     * Reads the filter fields of a list URL ("_f1_f2_..._1"). The app fills the fields with "_"
     * for "all", which shifts positions, so each value is told by its form: a year, a sort key,
     * 1/2 for serial status, another number for a genre or channel id, else an area.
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
            String cover = base + "cover/" + t.id + ".png";
            b.append("<ul class=\"focusList\"><li><div class=\"swiper-slide focus_banner_item\"><a href=\"")
                    .append(link(t, line)).append("\"><img src=\"").append(cover).append("\" data-src=\"")
                    .append(cover).append("\"><span>").append(t.name).append("</span></a></div></li></ul>");
        }
        b.append("</section><section class=\"tb\"><p class=\"pHistory clearfix\">");
        for (Title t : top.subList(0, 6)) b.append("<a href=\"").append(link(t, line)).append("\">").append(t.name).append("</a>");
        b.append("</p></section>");
        for (int i = 0; i < catalog.categories.size(); i++) {
            Query q = new Query();
            q.cat = i;
            Catalog.Category c = catalog.categories.get(i);
            section(b, base, line, c.name, Catalog.code(c.codes, line) + "/index.html", catalog.list(q));
        }
        return b.toString();
    }

    private String categoryHome(String base, int line, Query q) {
        List<Title> titles = catalog.list(q);
        if (titles.isEmpty()) return "";
        titles.sort(Catalog.order("hits"));
        StringBuilder b = new StringBuilder("<div class=\"up-tb\"><ul id=\"con_zanpiantv_1\">")
                .append(items(base, line, titles.subList(0, Math.min(5, titles.size())))).append("</ul></div>");
        for (Map.Entry<String, List<String>> type : catalog.categories.get(q.cat).types.entrySet()) {
            Query byType = new Query();
            byType.cat = q.cat;
            byType.type = type.getKey();
            List<Title> list = catalog.list(byType);
            if (!list.isEmpty() && (q.type == null || q.type.equals(type.getKey()))) {
                section(b, base, line, type.getKey(), Catalog.code(type.getValue(), line) + "/index.html", list);
            }
        }
        return b.toString();
    }

    private void section(StringBuilder b, String base, int line, String name, String href, List<Title> titles) {
        b.append("<div class=\"modo_title\"><a href=\"").append(href).append("\">").append(name)
                .append("</a></div><div class=\"all_tab\"><ul class=\"list_tab_img\">")
                .append(items(base, line, titles.subList(0, Math.min(6, titles.size())))).append("</ul></div>");
    }

    /** Rows of ul.selectList, in the order the app reads them for this category code. */
    private String filterRows(int line, String code, int cat) {
        Catalog.Category c = catalog.categories.get(cat);
        StringBuilder types = new StringBuilder(), channels = new StringBuilder(), areas = new StringBuilder(),
                status = new StringBuilder(), years = new StringBuilder();
        for (Map.Entry<String, List<String>> type : c.types.entrySet()) {
            String id = Catalog.code(type.getValue(), line);
            tag(types, type.getKey(), id.matches("\\d+") ? listUrl(code, id, "", "", "") : listUrl(id, "", "", "", ""));
        }
        for (Catalog.Category other : catalog.categories) tag(channels, other.name, Catalog.code(other.codes, line) + "/index.html");
        for (String area : catalog.areas) tag(areas, area, listUrl(code, "", "", "", area));
        tag(status, "连载中", listUrl(code, "", "1", "", ""));
        tag(status, "已完结", listUrl(code, "", "2", "", ""));
        for (String year : catalog.years) tag(years, year, listUrl(code, "", "", year, ""));
        List<StringBuilder> rows = Arrays.asList("Animation", "Arts", "dm", "arts").contains(code)
                ? Arrays.asList(channels, types, status, areas, years)
                : cat == 0 ? Arrays.asList(types, channels, areas, years)
                : Arrays.asList(types, channels, areas, status, years);
        StringBuilder b = new StringBuilder("<ul class=\"selectList\">");
        for (StringBuilder row : rows) b.append("<li><a href=\"").append(listUrl(code, "", "", "", "")).append("\">全部</a>").append(row).append("</li>");
        return b.append("</ul>").toString();
    }

    private static void tag(StringBuilder row, String name, String href) {
        row.append("<a href=\"").append(href).append("\">").append(name).append("</a>");
    }

    private static String listUrl(String code, String genre, String serial, String year, String area) {
        return code + "/index_1_" + genre + "_" + serial + "_" + year + "___" + area + "_1.html";
    }

    /** ul.list_tab_img items: cover, title, state label. */
    private String items(String base, int line, List<Title> titles) {
        StringBuilder b = new StringBuilder();
        for (Title t : titles) {
            b.append("<li><a href=\"").append(link(t, line)).append("\" title=\"").append(t.name)
                    .append("\"><div class=\"picsize\"><img class=\"loading\" src=\"").append(base).append("cover/")
                    .append(t.id).append(".png\" alt=\"").append(t.name).append("\"><label class=\"title\">")
                    .append(t.state()).append("</label></div><span>").append(t.name).append("</span></a></li>");
        }
        return b.toString();
    }

    /** ul.new_tab_img (search and top lists): cover, then title and clarity/actors/state/time. */
    private String newList(String base, int line, List<Title> titles) {
        StringBuilder b = new StringBuilder("<ul class=\"new_tab_img\">");
        for (Title t : titles) {
            b.append("<li><a href=\"").append(link(t, line)).append("\"><div class=\"picsize\"><img src=\"")
                    .append(base).append("cover/").append(t.id).append(".png\"></div><div class=\"list_info\"><h2>")
                    .append(t.name).append("</h2><p>HD</p><p>主演：").append(t.actor).append("</p><p>")
                    .append(t.state()).append("</p><p>").append(t.added).append("</p></div></a></li>");
        }
        return b.append("</ul>").toString();
    }

    private String detail(String base, int line, Title t) {
        String cover = base + "cover/" + t.id + ".png";
        StringBuilder b = new StringBuilder("<div class=\"vod-n-img\"><img src=\"").append(cover)
                .append("\" data-original=\"").append(cover).append("\"></div><div class=\"tbmov-notice\">")
                .append("如无法播放请切换线路</div><div class=\"vod-n-l\"><h1>").append(t.name).append("</h1><p>状态：")
                .append(t.state()).append("</p><p>主演：").append(t.actor).append("</p><p>类型：").append(t.type)
                .append("</p><p>导演：").append(t.director).append("</p><p>地区：").append(t.area)
                .append("</p><p>年份：").append(t.year).append(" 更新：").append(t.added)
                .append("</p></div><div class=\"vod_content\">").append(t.desc).append("</div>")
                .append("<div class=\"play-title\"><span id=\"playlist1\"><a>1717云</a></span>")
                .append("<span id=\"playlist2\"><a>备用线路</a></span></div>");
        StringBuilder thunder = new StringBuilder("<ul class=\"plau-ul-list\">");
        for (int l = 0; l < 2; l++) {
            b.append("<div id=\"playlist").append(l + 1).append("\"><ul class=\"plau-ul-list\">");
            for (int ep = 1; ep <= t.eps; ep++) {
                String name = t.cat == 0 ? "HD" : String.format("第%02d集", ep);
                b.append("<li><a href=\"").append(link(t, line)).append("player-").append(l).append('-').append(ep)
                        .append(".html\">").append(name).append("</a></li>");
                if (l == 1) {
                    String media = base + "media/" + t.id + "-1-" + ep + ".mp4";
                    thunder.append("<li class=\"zy\"><a href=\"thunder://").append(Base64.getEncoder().encodeToString(
                            ("AA" + media + "ZZ").getBytes(StandardCharsets.UTF_8))).append("\">迅雷下载 ").append(name).append("</a></li>");
                }
            }
            b.append("</ul></div>");
        }
        return b.append(thunder).append("</ul>").toString();
    }

    private MockResponse awards(String base, int line, String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        int year = Integer.parseInt(date.substring(0, 4));
        List<Title> awarded = new ArrayList<>();
        for (Title t : catalog.titles) {
            if (t.award != null && t.year <= year) awarded.add(t);
        }
        awarded.sort((a, b) -> b.year - a.year);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Title t : awarded) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", t.id);
            item.put("title", t.name);
            item.put("award", t.award);
            item.put("year", t.year);
            item.put("cover", base + "cover/" + t.id + ".png");
            item.put("link", link(t, line));
            data.add(item);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().toJson(Collections.singletonMap("data", data)));
    }

    private String link(Title t, int line) {
        return Catalog.code(catalog.categories.get(t.cat).codes, line) + "/" + t.id + "/";
    }

    /** The title of an episode key "{id}-{line}-{episode}", or null when it doesn't hold one. */
    private Title episode(String key) {
        Matcher m = KEY.matcher(key);
        if (!m.matches()) return null;
        Title t = catalog.title(m.group(1));
        int ep = Integer.parseInt(m.group(3));
        return t != null && ep >= 1 && ep <= t.eps ? t : null;
    }

    // ---- resolver, live site, cloud drive ---------------------------------------------------

    /** index.php?url={key} holds the media URL; m3u8/{key}/index.m3u8 and 0.ts are the media. */
    private MockResponse resolver(List<String> p, String key) {
        if (p.equals(Arrays.asList("m3u8", "index.php"))) {
            if (key == null || episode(key) == null) return null;
            return html(200, "<div id=\"player\"></div><script>var main = \"https://" + RESOLVER + "/m3u8/"
                    + key + "/index.m3u8\";</script>");
        }
        if (p.size() == 3 && p.get(0).equals("m3u8") && episode(p.get(1)) != null) {
            if (p.get(2).equals("index.m3u8")) return playlist("0.ts", true);
            if (p.get(2).equals("0.ts")) return segment();
        }
        return null;
    }

    /** index (groups), list/{group}.html (channels), live/{channel}.html, .m3u8 and .ts. */
    private MockResponse live(List<String> p) {
        if (p.isEmpty() || p.equals(Collections.singletonList("index.html"))) {
            StringBuilder b = new StringBuilder("<div class=\"nav-box\"><ul class=\"J-tabset\">");
            for (Catalog.LiveGroup g : catalog.live) {
                tag(b.append("<li>"), g.name, "list/" + g.code + ".html");
                b.append("</li>");
            }
            return html(200, b.append("</ul></div>").toString());
        }
        if (p.size() != 2) return null;
        String name = p.get(1).replaceFirst("\\.\\w+$", "");
        if (p.get(0).equals("list")) {
            for (Catalog.LiveGroup g : catalog.live) {
                if (!p.get(1).equals(g.code + ".html")) continue;
                StringBuilder b = new StringBuilder("<ul class=\"nav-type\">");
                for (Map.Entry<String, String> c : g.channels.entrySet()) {
                    b.append("<li><a href=\"live/").append(c.getKey()).append(".html\">").append(c.getValue()).append("</a></li>");
                }
                return html(200, b.append("</ul>").toString());
            }
        }
        if (p.get(0).equals("live")) {
            for (Catalog.LiveGroup g : catalog.live) {
                String channel = g.channels.get(name);
                if (channel == null) continue;
                if (p.get(1).endsWith(".html")) {
                    return html(200, "<h1>" + channel + "</h1><video src=\"http://" + LIVE + "/live/" + name
                            + ".m3u8\" autoplay></video>");
                }
                if (p.get(1).endsWith(".m3u8")) return playlist(name + ".ts", false);
                if (p.get(1).endsWith(".ts")) return segment();
            }
        }
        return null;
    }

    /** key/{q}/{page} (search, 24 a page) and movie/{id}.html (links to the drives). */
    private MockResponse cloud(List<String> p) {
        String base = "http://" + CLOUD + "/";
        if (p.size() == 3 && p.get(0).equals("key") && p.get(2).matches("\\d+")) {
            StringBuilder b = new StringBuilder("<ul class=\"movie-list reset\">");
            for (Title t : page(catalog.search(p.get(1)), Integer.parseInt(p.get(2)))) {
                b.append("<li><a href=\"").append(base).append("movie/").append(t.id).append(".html\"><img src=\"")
                        .append(base).append("cover/").append(t.id).append(".png\">").append(t.name)
                        .append("</a><div class=\"txt fr\">").append(t.desc).append("</div><p>").append(t.year)
                        .append(" / ").append(t.area).append(" / ").append(t.type).append("</p></li>");
            }
            return html(200, b.append("</ul>").toString());
        }
        Title t = p.size() == 2 && p.get(0).equals("movie") ? catalog.title(p.get(1).replaceFirst("\\.html$", "")) : null;
        if (t == null) return null;
        String hash = String.format("%040x", new BigInteger(1, t.id.getBytes(StandardCharsets.UTF_8)));
        return html(200, "<div class=\"main shadow\"><h1>" + t.name + " (" + t.year + ")</h1></div><div class=\"detail\"><p>"
                + t.desc + "</p><p><a href=\"https://pan.baidu.com/s/" + t.pan + "\">百度网盘</a></p><p><a href=\"magnet:?xt=urn:btih:"
                + hash + "&dn=" + t.id + "\">磁力链接</a></p></div>");
    }

    // ---- responses --------------------------------------------------------------------------

    private static List<Title> page(List<Title> titles, int page) {
        int from = (page - 1) * PAGE;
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
                .setBody("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n"
                        + segment + "\n" + (ended ? "#EXT-X-ENDLIST\n" : ""));
    }

    /** One MPEG-TS null packet. */
    private static MockResponse segment() {
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = 0x1F;
        packet[3] = 0x10;
        return bytes("video/mp2t", packet);
    }
}
