/*
 * Turns the filter and sort labels chosen in the search UI into the ids, codes and
 * underscore-joined fragments that search requests use. Each method is static, keeps no state and
 * works on its own, except that sortFieldToKey and categoryToSiteCode read InitApp.baseUrl on
 * every call, so their output depends on which base URL is set at that moment. Labels a method
 * doesn't know fall back to an empty string, a bare "_", or the keyword itself, depending on the
 * method. A null keyword throws NullPointerException, from equals or from the String switch.
 */
package com.welvenex.fvideo.util;

import com.welvenex.fvideo.InitApp;

public class SearchParamMapper {

    // "全部" (all) maps to the "_" wildcard
    public static String replaceAllWithUnderscore(String keyword) {
        return keyword.equals("全部") ? "_" : keyword;
    }

    /**
     * Example: "abc" becomes "_abc", while "全部" gives just "_", never "_全部" or a doubled
     * underscore.
     */
    public static String prefixWithUnderscore(String keyword) {
        return keyword.equals("全部") ? "_" : "_" + keyword;
    }

    /**
     * Mirror of prefixWithUnderscore: "abc" becomes "abc_", and "全部" still gives a single "_".
     */
    public static String suffixWithUnderscore(String keyword) {
        return keyword.equals("全部") ? "_" : keyword + "_";
    }

    /**
     * Looks up the numeric id string for a genre label. Any label not listed, "全部" included, gives
     * an empty string rather than an error, so callers get no id segment.
     */
    public static String genreToId(String keyword) {
        String charId;
        switch (keyword) {
            case "热血": charId = "59"; break;
            case "搞笑": charId = "58"; break;
            case "冒险": charId = "60"; break;
            case "惊悚": charId = "128"; break;
            case "家庭": charId = "62"; break;
            case "神话": charId = "61"; break;
            case "励志": charId = "64"; break;
            case "恋爱": charId = "104"; break;
            case "剧情": charId = "105"; break;
            case "神魔": charId = "106"; break;
            case "历史": charId = "107"; break;
            case "青春": charId = "108"; break;
            case "科幻": charId = "109"; break;
            case "宠物": charId = "116"; break;
            case "运动": charId = "120"; break;
            case "少女": charId = "57"; break;
            case "魔幻": charId = "56"; break;
            case "机战": charId = "55"; break;
            case "推理": charId = "54"; break;
            case "校园": charId = "53"; break;
            case "竞技": charId = "52"; break;
            case "剧场": charId = "51"; break;
            case "益智": charId = "50"; break;
            case "童话": charId = "49"; break;
            case "格斗": charId = "48"; break;
            case "魔法": charId = "47"; break;
            case "经典": charId = "46"; break;
            case "预告": charId = "126"; break;
            default: charId = "";
        }
        return charId;
    }

    /**
     * Ongoing ("连载中") gives "1" and finished ("已完结") gives "2". Any other label gives an empty
     * string.
     */
    public static String serialStatusToCode(String keyword) {
        String charCode;
        switch (keyword) {
            case "连载中": charCode = "1"; break;
            case "已完结": charCode = "2"; break;
            default: charCode = "";
        }
        return charCode;
    }

    /**
     * Unlisted labels give "_". The "addtime" case is the only key here that is not a display
     * label, and its result also depends on the base URL.
     */
    public static String sortFieldToKey(String keyword) {
        String sort;
        switch (keyword) {
            case "人气": sort = "hits"; break;
            case "好评": sort = "gold"; break;
            // sorting by add time needs no key on this host
            case "addtime": sort = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "" : "_"; break;
            default: sort = "_";
        }
        return sort;
    }

    /**
     * Uses the same labels as sortFieldToKey but puts the underscore before the key, so "人气" gives
     * "_hits". Unlisted labels give a bare "_", so the fragment is never empty.
     */
    public static String sortKeyToSuffix(String keyword) {
        String sort;
        switch (keyword) {
            case "人气": sort = "_hits"; break;
            case "好评": sort = "_gold"; break;
            default: sort = "_";
        }
        return sort;
    }

    /**
     * Puts the underscore after the key, so "好评" gives "gold_". Unlisted labels give an empty
     * string, unlike sortKeyToSuffix.
     */
    public static String sortKeyToPrefix(String keyword) {
        String sort;
        switch (keyword) {
            case "人气": sort = "hits_"; break;
            case "好评": sort = "gold_"; break;
            default: sort = "";
        }
        return sort;
    }

    /**
     * This table is separate from genreToId, so a label found in both gets different ids: "益智"
     * gives "127" here but "50" there. Unknown labels give an empty string.
     */
    public static String channelToId(String keyword) {
        String charId;
        switch (keyword) {
            case "晚会": charId = "16"; break;
            case "财经": charId = "17"; break;
            case "体育": charId = "18"; break;
            case "纪实": charId = "19"; break;
            case "生活": charId = "20"; break;
            case "益智": charId = "127"; break;
            case "歌舞": charId = "21"; break;
            case "故事": charId = "22"; break;
            case "军事": charId = "23"; break;
            case "少儿": charId = "24"; break;
            case "汽车": charId = "121"; break;
            case "情感": charId = "89"; break;
            case "访谈": charId = "90"; break;
            case "时尚": charId = "91"; break;
            case "音乐": charId = "92"; break;
            case "游戏": charId = "93"; break;
            case "美食": charId = "94"; break;
            case "旅游": charId = "95"; break;
            case "职场": charId = "96"; break;
            case "看点": charId = "97"; break;
            case "娱乐": charId = "98"; break;
            case "选秀": charId = "99"; break;
            case "搞笑": charId = "100"; break;
            case "真人秀": charId = "101"; break;
            case "脱口秀": charId = "102"; break;
            case "新闻": charId = "25"; break;
            case "竞技": charId = "144"; break;
            default: charId = "";
        }
        return charId;
    }

    /**
     * Maps a category label to a path code. For most categories the code is picked by comparing
     * InitApp.baseUrl with one fixed host string on every call. Keywords not listed are returned
     * unchanged, so a value that is already a code passes straight through.
     */
    public static String categoryToSiteCode(String keyword) {
        String siteCode;
        switch (keyword) {
            case "全部": siteCode = "dy"; break;
            case "喜剧片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "xjp" : "Comedy"; break;
            case "动作片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "dzp" : "Action"; break;
            case "科幻片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "khp" : "Sciencefiction"; break;
            case "恐怖片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "kbp" : "Horror"; break;
            case "爱情片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "aqp" : "Love"; break;
            case "剧情片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "khp" : "Drama"; break;
            case "战争片": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "zzp" : "War"; break;
            case "国产剧": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "gcj" : "Domestic"; break;
            case "香港剧": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "hkj" : "HongKong"; break;
            case "台湾剧": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "twj" : "Taiwan"; break;
            case "韩国剧": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "hgj" : "SouthKorea"; break;
            case "日本剧": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "rbj" : "Japan"; break;
            case "欧美剧": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "omj" : "Europe"; break;
            case "海外剧": siteCode = "SoutheastAsia"; break;
            case "港台剧": siteCode = "gangju"; break;
            case "日韩剧": siteCode = "hanju"; break;
            case "怀旧剧": siteCode = "huaijiuju"; break;
            // This case and "Arts" match English keys rather than display labels. When the base
            // URL is not that fixed host, the key itself is returned.
            case "Animation": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "dm" : "Animation"; break;
            case "日本动漫": siteCode = "rbdm"; break;
            case "国产动漫": siteCode = "gcdm"; break;
            case "欧美动漫": siteCode = "omdm"; break;
            case "Arts": siteCode = InitApp.baseUrl.equals("http://m.benbenji.com/") ? "arts" : "Arts"; break;
            case "综艺节目": siteCode = "zy"; break;
            case "热门看点": siteCode = "kandian"; break;
            case "内涵段子": siteCode = "neihan"; break;
            case "纪录片": siteCode = "jilupian"; break;
            case "微电影": siteCode = "vdy"; break;
            default: siteCode = keyword;
        }
        return siteCode;
    }
}
