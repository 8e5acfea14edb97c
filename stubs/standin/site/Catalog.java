/*
 * Stand-in for the content behind the film, live and cloud-drive sites the app reads
 * (m.kkkkwo.com, m.benbenji.com, m.icantv.cn, www.dysfz.vip): the catalog that StandInSite
 * serves, read from catalog.json beside this file (on the class path).
 */
package standin.site;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Catalog {
    static class Category {
        String name;
        /** Its section's heading on the hot page (the words the app's "more" row looks for). */
        String heading;
        /** Path codes of this category: [0] line 1, [1] line 2, then other spellings. */
        List<String> codes;
        /** Type label to its codes (line 1, line 2) or its numeric genre/channel id. */
        Map<String, List<String>> types;
    }

    static class Title {
        String id, name, type, area, added, actor, director, desc, pan, award;
        int cat, year, hits, eps;
        double gold;
        boolean serial;

        String state() {
            return cat == 0 ? "HD" : (serial ? "更新至" + eps + "集" : "全" + eps + "集");
        }
    }

    static class LiveGroup {
        String name, code;
        Map<String, String> channels;
    }

    /** What a list page asks for; null fields match everything. */
    static class Query {
        int cat;
        String type, serial, year, area, order;
    }

    List<Category> categories;
    List<String> areas, years;
    List<Title> titles;
    List<LiveGroup> live;

    static Catalog load() {
        try (Reader in = new InputStreamReader(
                Catalog.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Catalog.class);
        } catch (Exception e) {
            throw new IllegalStateException("standin/site/catalog.json not on the class path", e);
        }
    }

    Title title(String id) {
        for (Title t : titles) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    /** The query a path code stands for (a category or one of its types), or null. */
    Query codeQuery(String code) {
        for (int i = 0; i < categories.size(); i++) {
            Category c = categories.get(i);
            String type = typeOf(c, code);
            if (c.codes.contains(code) || type != null) {
                Query q = new Query();
                q.cat = i;
                q.type = type;
                return q;
            }
        }
        return null;
    }

    static String typeOf(Category c, String code) {
        for (Map.Entry<String, List<String>> e : c.types.entrySet()) {
            if (e.getValue().contains(code)) return e.getKey();
        }
        return null;
    }

    /** The code of a category or type on a line (0 or 1): its line's code, else its only one. */
    static String code(List<String> codes, int line) {
        return codes.get(Math.min(line, codes.size() - 1));
    }

    /** The titles a query matches, sorted by "hits", "gold" or (otherwise) newest added. */
    List<Title> list(Query q) {
        List<Title> out = new ArrayList<>();
        for (Title t : titles) {
            if (t.cat == q.cat && (q.type == null || q.type.equals(t.type))
                    && (q.area == null || q.area.equals(t.area))
                    && (q.year == null || q.year.equals(String.valueOf(t.year)))
                    && (q.serial == null || q.serial.equals(t.serial ? "1" : "2"))) {
                out.add(t);
            }
        }
        out.sort(order(q.order));
        return out;
    }

    static Comparator<Title> order(String order) {
        if ("hits".equals(order)) return (a, b) -> b.hits - a.hits;
        if ("gold".equals(order)) return (a, b) -> Double.compare(b.gold, a.gold);
        return (a, b) -> b.added.compareTo(a.added);
    }

    /** Titles whose name holds the keyword (case-insensitive), most watched first. */
    List<Title> search(String keyword) {
        List<Title> out = new ArrayList<>();
        for (Title t : titles) {
            if (t.name.toLowerCase().contains(keyword.toLowerCase())) out.add(t);
        }
        out.sort(order("hits"));
        return out;
    }
}
