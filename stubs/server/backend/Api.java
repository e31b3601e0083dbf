/*
 * Answers the app's index.php requests from an in-memory JSON data set. call lower-cases the "C/A"
 * pair, looks up the handler that the constructor registered for it, and answers BX0404 when there
 * is none. Handlers read form fields through p and intp, query d with list, find and the counting
 * helpers, and wrap their results in the state/code/result envelope with ok, err and reply.
 * loginInfo files a random pts_token in tokens, and auth maps a later request's token back to a
 * user that still exists. Handlers that store something change d in place; comments,
 * recommendations, users, feedback and images take their ids from next. call and weiboFriends set
 * base before anything else, and url puts it in front of relative paths, so the links in a reply
 * use the address of the request being answered.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * The app's server API, one method per "C/A" pair of index.php?app=Mobile&c=C&a=A. Every reply is
 * computed from the data set (stubs/server/data.json, loaded into {@link #d} and changed in place by
 * the requests that store something) and the request's form fields.
 *
 * Envelope: {"state":"1","code":"AX0001","result":...} on success, {"state":"0","code":ERR,
 * "result":{"info":text}} on failure. A few callers expect another success code (AWINE0003,
 * ARE0001, AU0028, CN0002); those are noted at their handlers.
 */
final class Api {
    final JsonObject d;                                       // the data set, mutated in place
    final Map<String, String> tokens = new HashMap<>();       // pts_token -> userid
    final Map<String, byte[]> uploads = new HashMap<>();      // "upload/N.jpg" -> image bytes
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private String base = "http://127.0.0.1/";                // this request's server address
    private int seq = 9000;                                   // ids for stored things

    static final String[] COMM_WORD = {"", "差评", "中评", "好评"};
    static final String[] DRINK_WORD = {"", "喝过", "想喝"};
    static final String[] ORDER_NAMES = {"价格从低到高", "价格从高到低", "销量从高到低", "销量从低到高",
            "评论从多到少", "评论从少到多", "推荐从多到少", "推荐从少到多"};
    static final long[] NOTICE_DAYS = {0, 7, 30, 365, -1};    // Notice/Set stime 1..4; -1 = forever

    Api(JsonObject data) {
        d = data;
        route("Index/GetData", this::firstPage);
        route("Wine/GetPanel", p -> ok(obj("panel", winePanel(), "order", orderPanel())));
        route("Wine/GetList", this::wineList);
        route("Wine/GetDetail", this::wineDetail);
        route("Wine/GetWineShop", this::wineShops);
        route("Wine/GetComment", this::comments);
        route("Wine/GetCommentPanel", p -> ok(arr(
                obj("name", "全部评论", "sname", "", "svalue", ""),
                obj("name", "只看来自葡萄社的评论", "sname", "siteid", "svalue", "1"),
                obj("name", "只看好评", "sname", "commtype", "svalue", "3"),
                obj("name", "只看中评", "sname", "commtype", "svalue", "2"),
                obj("name", "只看差评", "sname", "commtype", "svalue", "1"))));
        route("Wine/AddComment", this::addComment);
        route("Wine/AddCollection", this::addCollection);
        route("Wine/ListCollection", this::listCollection);
        route("Wine/DelCollection", this::delCollection);
        route("Wine/GetWineRelated", this::wineRelated);
        route("Wine/getSound", this::sound);
        route("Recomm/GetSearchList", this::recoSearch);
        route("Recomm/GetPanel", p -> ok(arr(
                obj("name", "推荐分类", "stag", "tid", "sub", map(list("recocats"), c -> obj("key", s(c, "id"), "value", s(c, "name")))),
                obj("name", "国家", "stag", "pid", "sub", map(list("countries"), c -> obj("key", s(c, "id"), "value", s(c, "name")))),
                obj("name", "价格", "stag", "kid", "sub", map(list("pricebands"), b -> obj("key", s(b, "id"), "value", s(b, "name")))))));
        route("Recomm/GetRecoList", this::recoList);
        route("Recomm/GetPanelReason", p -> ok(map(list("recotypes"), t -> obj("tid", s(t, "tid"), "name", s(t, "name")))));
        route("Recomm/GetRecoType", this::recoTypes);
        route("Recomm/AddRecommend", this::addReco);
        route("Register/register", this::register);
        route("Login/doLogin", this::login);
        route("Login/doOpenLogin", this::openLogin);
        route("User/getUserInfo", this::userInfo);
        route("User/GetUserPanel", p -> ok(d.get("userpanel")));
        route("User/Myhome", this::myHome);
        route("User/Message", this::messageCounts);
        route("User/getSysMessage", this::sysMessages);
        route("User/getBgImg", this::bgImg);
        route("SettingBase/index", this::editProfile);
        route("SettingBase/updateBGimg", this::setBgImg);
        route("Follow/isFellow", this::isFollow);
        route("Follow/addFollow", this::addFollow);
        route("Follow/CancelFollow", this::cancelFollow);
        route("Follow/getFollowList", p -> friends(p, false));
        route("Follow/getFansList", p -> friends(p, true));
        route("Notice/Set", this::setNotice);
        route("Notice/getNotice", this::listNotices);
        route("Notice/androidPush", this::push);
        route("Baike/GetPanel", this::baikePanel);
        route("Baike/GetList", this::baikeList);
        route("Baike/GetDetail", this::baikeDetail);
        route("Map/GetShopByPoint", this::shopsNear);
        route("ExSearch/GetInfoByCode", this::byBarcode);
        route("ExSearch/GetInfoByLable", this::byLabel);
        route("FeedBack/FeedBack", this::feedback);
        route("System/GetNewVer", this::newVersion);
    }

    private void route(String ca, Function<Map<String, String>, JsonObject> h) { routes.put(ca.toLowerCase(), h); }

    /** Answers one index.php request; base is the server address the client used. */
    JsonObject call(String c, String a, Map<String, String> p, String base) {
        this.base = base;
        Function<Map<String, String>, JsonObject> h = routes.get((c + "/" + a).toLowerCase());
        return h == null ? err("BX0404", "未知的请求 " + c + "/" + a) : h.apply(p);
    }

    // ---------------------------------------------------------------- home, wines, search

    JsonObject firstPage(Map<String, String> p) {
        JsonArray reco = new JsonArray();
        for (JsonObject cat : list("recocats")) {
            if (!bool(cat, "home")) continue;
            Set<String> tids = strSet(cat, "tids");
            list("recos").stream().filter(r -> tids.contains(s(r, "tid"))).max(Comparator.comparingLong(r -> n(r, "ctime")))
                .ifPresent(r -> {
                    JsonObject w = wine(s(r, "md5id")), u = user(s(r, "userid"));
                    JsonObject top = topScore(w);
                    reco.add(obj("type_name", s(cat, "name"), "type_id", s(cat, "id"), "md5id", s(w, "md5id"),
                            "cn_title", s(w, "cn_title"), "en_title", s(w, "en_title"), "price", s(w, "price"),
                            "score", top == null ? "" : s(top, "value"), "nickname", s(u, "nickname"),
                            "avaster", url(s(u, "avaster")), "userid", s(r, "userid"), "reco_time", str(n(r, "ctime")),
                            "reco_content", s(r, "content"), "pics", urls(w.getAsJsonArray("pics"))));
                });
        }
        JsonObject home = d.getAsJsonObject("home"), art = find("articles", "bid", s(home, "baike"));
        JsonObject baike = art == null ? new JsonObject() : articleCard(art, s(home, "baike_action"));
        return ok(obj("cutimgip", base, "reco", reco, "baike", baike));
    }

    JsonObject articleCard(JsonObject art, String action) {
        JsonObject u = user(s(art, "userid"));
        String shortText = s(art, "short_text").isEmpty() ? plain(s(art, "text")) : s(art, "short_text");
        JsonArray pics = art.getAsJsonArray("pics");
        return obj("bid", s(art, "bid"), "name", s(art, "name"), "sname", s(art, "sname"), "nickname", s(u, "nickname"),
                "avaster", url(s(u, "avaster")), "action", action, "short_text", shortText, "ctime", str(n(art, "ctime")),
                "pic", pics.size() > 0 ? url(pics.get(0).getAsString()) : "");
    }

    JsonArray winePanel() {
        JsonArray countries = map(list("countries"), c -> obj("id", s(c, "id"), "name", s(c, "name"), "sname", "country", "pid", "1",
                "area", map(c.getAsJsonArray("regions"), r -> obj("id", s(r, "id"), "name", s(r, "name"), "sname", "topchandi", "pid", s(c, "id")))));
        JsonArray types = map(list("winetypes"), t -> obj("id", s(t, "id"), "name", s(t, "name"), "sname", "winetype", "pid", "3",
                "tangfen", map(t.getAsJsonArray("tangfen"), f -> obj("id", s(f, "id"), "name", s(f, "name"), "sname", "winetypefilter", "pid", s(t, "id"))),
                "grapesclass", map(strList(t, "grapes"), g -> obj("id", g, "name", name("grapes", g), "sname", "sgrape", "pid", s(t, "id")))));
        return arr(
                obj("id", "1", "name", "国家产区", "sname", "country", "data", countries),
                obj("id", "2", "name", "价格", "sname", "avgprice", "data", simple(list("pricebands"), "avgprice", "2")),
                obj("id", "3", "name", "葡萄酒类型", "sname", "winetype", "data", types),
                obj("id", "4", "name", "包装", "sname", "package", "data", simple(list("packages"), "package", "4")),
                obj("id", "5", "name", "获奖", "sname", "huojiangfilter", "data", simple(list("awards"), "huojiangfilter", "5")),
                obj("id", "6", "name", "购买渠道", "sname", "siteid", "data", map(list("sites").subList(1, list("sites").size()),
                        x -> obj("id", "6" + s(x, "id"), "name", s(x, "name"), "sname", "siteid", "svalue", s(x, "id"), "pid", "6"))));
    }

    JsonArray simple(List<JsonObject> opts, String sname, String pid) {
        return map(opts, o -> obj("id", s(o, "id"), "name", s(o, "name"), "sname", sname, "svalue", s(o, "id"), "pid", pid));
    }

    JsonArray orderPanel() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < ORDER_NAMES.length; i++) a.add(obj("name", ORDER_NAMES[i], "sname", "order", "svalue", str(i + 1)));
        return a;
    }

    /** Wine/GetList: keyword or panel conditions; the app sends the chosen option's display name (siteid: its value). */
    JsonObject wineList(Map<String, String> p) {
        List<Predicate<JsonObject>> f = new ArrayList<>();
        String kw = p(p, "keyword").trim().toLowerCase();
        if (!kw.isEmpty()) f.add(w -> s(w, "cn_title").toLowerCase().contains(kw) || s(w, "en_title").toLowerCase().contains(kw));
        cond(f, p, "country", w -> List.of(s(w, "country")), "countries");
        cond(f, p, "topchandi", w -> List.of(s(w, "topchandi")), "regions");
        cond(f, p, "winetype", w -> List.of(s(w, "winetype")), "winetypes");
        cond(f, p, "winetypefilter", w -> List.of(s(w, "tangfen")), "tangfen");
        cond(f, p, "sgrape", w -> strList(w, "grapes"), "grapes");
        cond(f, p, "package", w -> List.of(s(w, "package")), "packages");
        cond(f, p, "huojiangfilter", w -> fields(w.getAsJsonArray("awards"), "award"), "awards");
        cond(f, p, "siteid", w -> fields(w.getAsJsonArray("offers"), "siteid"), "sites");
        String band = p(p, "avgprice");
        if (!band.isEmpty()) {
            JsonObject b = list("pricebands").stream().filter(x -> matches(band, s(x, "id"), s(x, "name"))
                    || band.equals(s(x, "min") + "-" + s(x, "max"))).findFirst().orElse(null);
            f.add(w -> b != null && price(w) >= n(b, "min") && price(w) < n(b, "max"));
        }
        List<JsonObject> ws = list("wines").stream().filter(w -> f.stream().allMatch(x -> x.test(w))).collect(Collectors.toList());
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(this::price), bySales = Comparator.comparingLong(this::selltot),
                byComm = Comparator.comparingLong(this::commnum), byReco = Comparator.comparingLong(this::recotot);
        Comparator<JsonObject> order = switch (p(p, "order")) {
            case "1" -> byPrice; case "2" -> byPrice.reversed(); case "3" -> bySales.reversed(); case "4" -> bySales;
            case "5" -> byComm.reversed(); case "6" -> byComm; case "7" -> byReco.reversed(); case "8" -> byReco;
            default -> null;
        };
        if (order != null) ws.sort(order);
        return ok(page(map(ws, this::wineRow), Math.max(1, intp(p, "page", 1)) - 1, intp(p, "pagenums", 10)));
    }

    /** Adds a filter for one condition field; the value may be the option's id or its (app-shortened) name. */
    void cond(List<Predicate<JsonObject>> f, Map<String, String> p, String key, Function<JsonObject, List<String>> ids, String kind) {
        String v = p(p, key);
        if (!v.isEmpty()) f.add(w -> ids.apply(w).stream().anyMatch(id -> matches(v, id, name(kind, id))));
    }

    static boolean matches(String v, String id, String name) {
        // PanelTwoBean shortens package names ("礼盒装" -> "礼盒"), so a name without its trailing 装 matches too.
        return v.equals(id) || (!name.isEmpty() && (v.equals(name) || (name.endsWith("装") && v.equals(name.substring(0, name.length() - 1)))));
    }

    JsonObject wineRow(JsonObject w) {
        JsonObject top = topScore(w), aw = w.getAsJsonArray("awards").size() > 0 ? w.getAsJsonArray("awards").get(0).getAsJsonObject() : null;
        return obj("md5id", s(w, "md5id"), "cn_title", s(w, "cn_title"), "en_title", s(w, "en_title"), "price", s(w, "price"),
                "shoptot", str(w.getAsJsonArray("offers").size()), "selltot", str(selltot(w)), "commnum", str(commnum(w)),
                "recotot", str(recotot(w)), "favonum", str(favonum(w)),
                "fenname", top == null ? "" : s(top, "name"), "fen", top == null ? "" : s(top, "value"),
                "highpinfen", top == null ? "" : s(top, "value"),
                "awardname", aw == null ? "" : name("awards", s(aw, "award")), "award", aw == null ? "" : s(aw, "year") + " " + s(aw, "medal"),
                "pic", url(first(w.getAsJsonArray("pics"))));
    }

    JsonObject wineDetail(Map<String, String> p) {
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        JsonObject param = w.getAsJsonObject("param").deepCopy();
        param.addProperty("winetype", name("winetypes", s(w, "winetype")));
        param.addProperty("country", name("countries", s(w, "country")));
        param.addProperty("chandi", name("regions", s(w, "topchandi")));
        param.addProperty("tangfen", name("tangfen", s(w, "tangfen")));
        param.addProperty("showgrape", strList(w, "grapes").stream().map(g -> name("grapes", g)).collect(Collectors.joining("、")));
        JsonObject best = recosOf(s(w, "md5id")).stream()
                .max(Comparator.comparingDouble((JsonObject r) -> dbl(s(r, "star"))).thenComparingLong(r -> n(r, "ctime"))).orElse(null);
        return ok(obj("md5id", s(w, "md5id"), "cn_title", s(w, "cn_title"), "en_title", s(w, "en_title"), "price", s(w, "price"),
                "internalprice", s(w, "internalprice"), "recotot", str(recotot(w)), "shoptot", str(w.getAsJsonArray("offers").size()),
                "voiceurl", url(s(w, "voiceurl")), "pics", urls(w.getAsJsonArray("pics")),
                "huojiang", map(w.getAsJsonArray("awards"), a -> new JsonPrimitive(s(a, "year") + " " + name("awards", s(a, "award")) + " " + s(a, "medal"))),
                "pingfen", w.get("pingfen"), "param", param, "reco", best == null ? null : recoInfo(best)));
    }

    JsonObject wineShops(Map<String, String> p) {
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        List<JsonObject> offers = objs(w.getAsJsonArray("offers"));
        offers.sort(Comparator.comparingDouble(o -> dbl(s(o, "price"))));
        return ok(map(offers, o -> obj("title", s(o, "title"), "price", s(o, "price"), "pricetrend", n(o, "pricetrend"),
                "siteid", s(o, "siteid"), "sitename", name("sites", s(o, "siteid")), "shopname", s(o, "shopname"),
                "icon", url(s(find("sites", "id", s(o, "siteid")), "icon")), "selltot", s(o, "selltot"),
                "url", base + "buy?siteid=" + s(o, "siteid") + "&md5id=" + s(w, "md5id"),
                "good_comment_rate", s(o, "good_comment_rate"), "cuxiao_arr", o.get("cuxiao_arr"))));
    }

    /** The page a shop's "去购买" link opens (WebViewActivity). */
    String buyPage(String siteid, String md5id) {
        JsonObject w = wine(md5id);
        JsonObject o = w == null ? null : objs(w.getAsJsonArray("offers")).stream().filter(x -> s(x, "siteid").equals(siteid)).findFirst().orElse(null);
        if (o == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + name("sites", siteid) + "</title></head><body><h3>" + s(o, "title")
                + "</h3><p>" + s(o, "shopname") + "</p><p>价格：￥" + s(o, "price") + "</p><button>立即购买</button></body></html>";
    }

    // ---------------------------------------------------------------- comments, collections

    /** Wine/GetComment: the app sends the page number as "total" and the page size as "totalpage". */
    JsonObject comments(Map<String, String> p) {
        String md5 = p(p, "md5id"), reco = p(p, "recoid"), site = p(p, "siteid"), type = p(p, "commtype");
        List<JsonObject> cs = list("comments").stream()
                .filter(c -> md5.isEmpty() || s(c, "md5id").equals(md5))
                .filter(c -> s(c, "recoid").equals(reco))
                .filter(c -> site.isEmpty() || s(c, "siteid").equals(site))
                .filter(c -> type.isEmpty() || s(c, "commtype").equals(type))
                .sorted(Comparator.comparingLong((JsonObject c) -> n(c, "itime")).reversed()).collect(Collectors.toList());
        return ok(page(map(cs, c -> {
            JsonObject u = user(s(c, "userid"));
            return obj("cid", s(c, "cid"), "userid", s(c, "userid"), "nickname", u == null ? s(c, "nickname") : s(u, "nickname"),
                    "avaster", u == null ? "" : url(s(u, "avaster")), "siteid", s(c, "siteid"), "sitename", name("sites", s(c, "siteid")),
                    "commtype", s(c, "commtype"), "comm_word", COMM_WORD[(int) Math.max(0, Math.min(3, n(c, "commtype")))],
                    "isdrink", DRINK_WORD[(int) Math.max(0, Math.min(2, n(c, "isdrink")))], "content", s(c, "content"), "itime", str(n(c, "itime")));
        }), Math.max(1, intp(p, "total", 1)) - 1, intp(p, "totalpage", 10)));
    }

    /** Wine/AddComment: success code AWINE0003 (ItotemNetLib.addGrapeComment checks it). */
    JsonObject addComment(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        String content = p(p, "content").trim(), like = p(p, "like_value").isEmpty() ? "3" : p(p, "like_value"),
                drink = p(p, "drink_value").isEmpty() ? "2" : p(p, "drink_value"), recoid = p(p, "recoid");
        if (content.isEmpty()) return err("BWINE0002", "评论内容不能为空");
        if (!List.of("1", "2", "3").contains(like) || !List.of("1", "2").contains(drink)) return err("BWINE0003", "评价类型不正确");
        if (!recoid.isEmpty() && recosOf(s(w, "md5id")).stream().noneMatch(r -> s(r, "recoid").equals(recoid))) return err("BRE0004", "推荐不存在");
        String cid = next();
        list0("comments").add(obj("cid", cid, "md5id", s(w, "md5id"), "userid", uid, "siteid", "1", "recoid", recoid,
                "commtype", like, "isdrink", drink, "content", content, "agent", p(p, "agent"), "itime", now()));
        return reply("1", "AWINE0003", obj("cid", cid));
    }

    JsonObject addCollection(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        if (collection(uid, s(w, "md5id")) != null) return err("BWINE0005", "您已经收藏过该酒款");
        list0("collections").add(obj("userid", uid, "md5id", s(w, "md5id"), "ctime", now()));
        return ok(obj("md5id", s(w, "md5id"), "favonum", str(favonum(w))));
    }

    /** Wine/ListCollection: page numbers start at 0 (MyCollectActivity counts page*20 + size). */
    JsonObject listCollection(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        List<JsonObject> cs = list("collections").stream().filter(c -> s(c, "userid").equals(uid))
                .sorted(Comparator.comparingLong((JsonObject c) -> n(c, "ctime")).reversed()).collect(Collectors.toList());
        return ok(page(map(cs, c -> wineCard(wine(s(c, "md5id")))), Math.max(0, intp(p, "page", 0)), intp(p, "pagenums", 20)));
    }

    JsonObject wineCard(JsonObject w) {
        return obj("md5id", s(w, "md5id"), "cn_title", s(w, "cn_title"), "en_title", s(w, "en_title"), "price", s(w, "price"),
                "pic", url(first(w.getAsJsonArray("pics"))));
    }

    JsonObject delCollection(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject c = collection(uid, p(p, "md5id"));
        if (c == null) return err("BWINE0006", "该酒款不在收藏中");
        list0("collections").remove(c);
        return ok(obj("md5id", p(p, "md5id")));
    }

    JsonObject wineRelated(Map<String, String> p) {
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        Set<String> tags = new LinkedHashSet<>(List.of(name("countries", s(w, "country")), name("regions", s(w, "topchandi")), name("winetypes", s(w, "winetype"))));
        strList(w, "grapes").forEach(g -> tags.add(name("grapes", g)));
        return ok(map(list("articles").stream().filter(a -> strList(a, "tags").stream().anyMatch(tags::contains)).collect(Collectors.toList()),
                a -> obj("bid", s(a, "bid"), "name", s(a, "name"))));
    }

    /** Wine/getSound: the voice of the wine or knowledge article with that name. */
    JsonObject sound(Map<String, String> p) {
        String nm = p(p, "name").trim();
        JsonObject hit = nm.isEmpty() ? null : list("wines").stream().filter(w -> nm.equals(s(w, "cn_title")) || nm.equalsIgnoreCase(s(w, "en_title"))).findFirst()
                .orElse(list("articles").stream().filter(a -> nm.equals(s(a, "name"))).findFirst().orElse(null));
        if (hit == null || s(hit, "voiceurl").isEmpty()) return err("BWINE0007", "没有语音讲解");
        return ok(obj("url", url(s(hit, "voiceurl"))));
    }

    // ---------------------------------------------------------------- recommendations

    /** Recomm/GetSearchList: wines with recommendations; tid = a recocats id (home rows send 1..5), pid = country, kid = price band. */
    JsonObject recoSearch(Map<String, String> p) {
        JsonObject cat = find("recocats", "id", p(p, "tid"));
        Set<String> tids = cat == null ? null : strSet(cat, "tids");
        String pid = p(p, "pid"), kid = p(p, "kid");
        JsonObject band = find("pricebands", "id", kid);
        List<JsonObject[]> rows = new ArrayList<>();   // {wine, recos...}
        for (JsonObject w : list("wines")) {
            if (!pid.isEmpty() && !matches(pid, s(w, "country"), name("countries", s(w, "country")))) continue;
            if (!kid.isEmpty() && (band == null || price(w) < n(band, "min") || price(w) >= n(band, "max"))) continue;
            List<JsonObject> rs = recosOf(s(w, "md5id")).stream().filter(r -> tids == null || tids.contains(s(r, "tid")))
                    .sorted(Comparator.comparingLong((JsonObject r) -> n(r, "ctime")).reversed()).collect(Collectors.toList());
            if (rs.isEmpty()) continue;
            rs.add(0, w);
            rows.add(rs.toArray(new JsonObject[0]));
        }
        rows.sort(Comparator.comparingInt((JsonObject[] r) -> r.length).reversed().thenComparing(r -> -n(r[1], "ctime")));
        JsonArray data = new JsonArray();
        for (JsonObject[] r : rows) {
            JsonObject w = r[0];
            JsonArray infos = new JsonArray();
            for (int i = 1; i < r.length; i++) infos.add(recoInfo(r[i]));
            data.add(obj("md5id", s(w, "md5id"), "cn_title", s(w, "cn_title"), "en_title", s(w, "en_title"), "price", s(w, "price"),
                    "selltot", str(selltot(w)), "drink", str(drinkers(w, "1")), "wdrink", str(drinkers(w, "2")), "favonum", str(favonum(w)),
                    "recotot", str(recotot(w)), "pics", urls(w.getAsJsonArray("pics")), "reco_info", infos));
        }
        return ok(page(data, Math.max(1, intp(p, "page", 1)) - 1, intp(p, "pagenums", 10)));
    }

    JsonObject recoInfo(JsonObject r) {
        JsonObject u = user(s(r, "userid"));
        String recoid = s(r, "recoid");
        return obj("recoid", recoid, "md5id", s(r, "md5id"), "userid", s(r, "userid"), "nickname", s(u, "nickname"),
                "avaster", url(s(u, "avaster")), "tid", s(r, "tid"), "typename", name("recotypes", s(r, "tid")), "star", s(r, "star"),
                "content", s(r, "content"), "ctime", str(n(r, "ctime")), "agent", s(r, "agent"),
                "commnum", str(list("comments").stream().filter(c -> s(c, "recoid").equals(recoid)).count()), "pics", urls(r.getAsJsonArray("pics")));
    }

    /** Recomm/GetRecoList: result {total (recommendations), totalpage, data}; result must be there even on error. */
    JsonObject recoList(Map<String, String> p) {
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return reply("0", "BWINE0001", obj("total", 0, "totalpage", 0, "data", new JsonArray()));
        String tid = p(p, "tid");
        List<JsonObject> rs = recosOf(s(w, "md5id")).stream().filter(r -> tid.isEmpty() || "-1".equals(tid) || s(r, "tid").equals(tid))
                .sorted(Comparator.comparingLong((JsonObject r) -> n(r, "ctime")).reversed()).collect(Collectors.toList());
        return ok(page(map(rs, this::recoInfo), Math.max(1, intp(p, "page", 1)) - 1, intp(p, "pagenums", 10)));
    }

    /** Recomm/GetRecoType: the types this wine has been recommended as, most used first (result.data). */
    JsonObject recoTypes(Map<String, String> p) {
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        Map<String, Long> counts = recosOf(s(w, "md5id")).stream().collect(Collectors.groupingBy(r -> s(r, "tid"), Collectors.counting()));
        List<JsonObject> ts = list("recotypes").stream().filter(t -> counts.containsKey(s(t, "tid")))
                .sorted(Comparator.comparingLong((JsonObject t) -> counts.get(s(t, "tid"))).reversed()).collect(Collectors.toList());
        return ok(obj("data", map(ts, t -> obj("tid", s(t, "tid"), "name", s(t, "name"), "num", str(counts.get(s(t, "tid")))))));
    }

    /** Recomm/AddRecommend: success code ARE0001; pic1..pic4 are Base64 images. */
    JsonObject addReco(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        String tid = p(p, "typeid"), content = p(p, "content").trim();
        double star = dbl(p(p, "star"));
        if (find("recotypes", "tid", tid) == null) return err("BRE0001", "请选择要推荐的分类");
        if (star < 1 || star > 5) return err("BRE0002", "请选择要推荐的指数");
        if (content.isEmpty()) return err("BRE0003", "推荐理由不能为空");
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            if (p(p, "pic" + i).isEmpty()) continue;
            String key = saveImage(p(p, "pic" + i));
            if (key == null) return err("BRE0005", "图片格式不正确");
            pics.add(key);
        }
        String recoid = next();
        list0("recos").add(obj("recoid", recoid, "md5id", s(w, "md5id"), "userid", uid, "tid", tid,
                "star", star == Math.floor(star) ? str((long) star) : str(star), "agent", "2", "ctime", now(), "pics", pics, "content", content));
        return reply("1", "ARE0001", obj("recoid", recoid));
    }

    // ---------------------------------------------------------------- accounts

    JsonObject register(Map<String, String> p) {
        String email = p(p, "email").trim(), nick = p(p, "nickname").trim(), pw = p(p, "password");
        if (email.isEmpty() || nick.isEmpty() || pw.isEmpty()) return err("BR0001", "请填写邮箱、昵称和密码");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("BR0003", "邮箱格式不正确");
        if (list("users").stream().anyMatch(u -> s(u, "email").equalsIgnoreCase(email))) return err("BR0004", "此邮箱已被注册");
        if (userByNick(nick) != null) return err("BR0010", "此昵称已被注册，换一个试试吧");
        JsonObject u = newUser(email, nick, pw);
        return ok(loginInfo(u));
    }

    JsonObject newUser(String email, String nick, String pw) {
        JsonObject u = obj("userid", next(), "email", email, "password", pw, "nickname", nick, "fword", fword(nick), "sex", "0", "birthday", "",
                "tel", "", "blood", "", "educ", "", "prof", "", "marr", "", "pro", "", "city", "", "description", "", "avaster", "",
                "bgimg", "0", "regtime", now(), "othersns", new JsonArray(), "sysread", 0, "fansseen", 0);
        list0("users").add(u);
        return u;
    }

    /** Login/doLogin: username is the email or the nickname; wrong -> BL0001. */
    JsonObject login(Map<String, String> p) {
        String name = p(p, "username").trim();
        JsonObject u = list("users").stream().filter(x -> !name.isEmpty() && (s(x, "email").equalsIgnoreCase(name) || s(x, "nickname").equals(name)))
                .findFirst().orElse(null);
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(p(p, "password"))) return err("BL0001", "用户名或密码不正确");
        return ok(loginInfo(u));
    }

    /**
     * Login/doOpenLogin: with userid, binds open_uid to that user; without, logs in the user bound to
     * open_uid or creates one. On failure ItotemNetLib reads the code from "result", so it is sent there.
     */
    JsonObject openLogin(Map<String, String> p) {
        String open = p(p, "open_uid").trim(), token = p(p, "access_token"), type = p(p, "type").isEmpty() ? "1" : p(p, "type"), uid = p(p, "userid");
        if (open.isEmpty() || token.isEmpty()) return reply("0", "BOS004", new JsonPrimitive("BOS004"));
        long expire = now() + (intp(p, "expires_in", 0) > 0 ? intp(p, "expires_in", 0) : 30L * 86400);
        JsonObject bound = list("users").stream().filter(u -> objs(u.getAsJsonArray("othersns")).stream()
                .anyMatch(x -> s(x, "type").equals(type) && s(x, "open_id").equals(open))).findFirst().orElse(null);
        JsonObject u;
        if (!uid.isEmpty()) {
            u = user(uid);
            if (u == null) return reply("0", "BR0040", new JsonPrimitive("BR0040"));
            if (bound != null && bound != u) return reply("0", "BOS006", new JsonPrimitive("BOS006"));
        } else if (bound != null) {
            u = bound;
        } else {
            String nick = ("1".equals(type) ? "新浪用户" : "腾讯用户") + open.substring(Math.max(0, open.length() - 4));
            for (int i = 2; userByNick(nick) != null; i++) nick = nick.replaceAll("_\\d+$", "") + "_" + i;
            u = newUser("", nick, "");
        }
        JsonArray sns = u.getAsJsonArray("othersns");
        objs(sns).stream().filter(x -> s(x, "type").equals(type)).forEach(sns::remove);
        sns.add(obj("type", type, "open_id", open, "access_token", token, "expire", str(expire)));
        return ok(loginInfo(u));
    }

    JsonObject loginInfo(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "userid"));
        JsonArray sns = map(u.getAsJsonArray("othersns"), JsonObject::deepCopy);
        return obj("userid", s(u, "userid"), "email", s(u, "email"), "nickname", s(u, "nickname"), "pts_token", token,
                "expire", str(now() + 30L * 86400), "open_user_id", sns.size() > 0 ? s(sns.get(0).getAsJsonObject(), "open_id") : "", "othersns", sns);
    }

    JsonObject userInfo(Map<String, String> p) {
        JsonObject u = user(p(p, "userid"));
        if (u == null) return err("BR0040", "用户不存在");
        String uid = s(u, "userid"), pro = s(u, "pro");
        String[] astro = astro(s(u, "birthday"));
        JsonObject proOpt = opt("pro", pro);
        String city = proOpt == null ? "" : objs(proOpt.getAsJsonArray("data")).stream().filter(c -> s(c, "id").equals(s(u, "city"))).map(c -> s(c, "name")).findFirst().orElse("");
        return ok(obj("userid", uid, "nickname", s(u, "nickname"), "email", s(u, "email"), "avaster", url(s(u, "avaster")),
                "sex", s(u, "sex"), "sexname", optName("sex", s(u, "sex")), "description", s(u, "description"), "tel", s(u, "tel"),
                "birthday", s(u, "birthday"), "astro", astro[0], "astroname", astro[1],
                "pro", pro, "proname", optName("pro", pro), "city", s(u, "city"), "cityname", city,
                "blood", s(u, "blood"), "bloodname", optName("blood", s(u, "blood")), "educ", s(u, "educ"), "educname", optName("educ", s(u, "educ")),
                "prof", s(u, "prof"), "profname", optName("prof", s(u, "prof")), "marr", s(u, "marr"), "marrname", optName("marr", s(u, "marr")),
                "fans_num", str(list("follows").stream().filter(f -> s(f, "followid").equals(uid)).count()),
                "follow_num", str(list("follows").stream().filter(f -> s(f, "userid").equals(uid)).count()),
                "recomment_num", str(list("recos").stream().filter(r -> s(r, "userid").equals(uid)).count())));
    }

    /**
     * User/Myhome: recommendations of the user (ismy=1: the logged-in user, plus the people followed
     * unless only=only). Pages start at 0; an empty page answers state 1 code CN0002 ("no more").
     */
    JsonObject myHome(Map<String, String> p) {
        boolean mine = "1".equals(p(p, "ismy"));
        String uid = mine ? auth(p) : p(p, "userid");
        if (mine && uid == null) return needLogin();
        if (user(uid) == null) return err("BR0040", "用户不存在");
        Set<String> authors = new LinkedHashSet<>(List.of(uid));
        if (mine && !"only".equals(p(p, "only")))
            list("follows").stream().filter(f -> s(f, "userid").equals(uid)).forEach(f -> authors.add(s(f, "followid")));
        Comparator<JsonObject> byTime = Comparator.comparingLong((JsonObject r) -> n(r, "ctime")).reversed();
        List<JsonObject> rs = list("recos").stream().filter(r -> authors.contains(s(r, "userid")))
                .sorted("time".equals(p(p, "order")) ? byTime : Comparator.comparingLong((JsonObject r) -> -commentsOn(r)).thenComparing(byTime))
                .collect(Collectors.toList());
        JsonObject page = page(map(rs, r -> {
            JsonObject w = wine(s(r, "md5id")), u = user(s(r, "userid"));
            return obj("userid", s(r, "userid"), "nickname", s(u, "nickname"), "avaster", url(s(u, "avaster")), "md5id", s(w, "md5id"),
                    "cn_title", s(w, "cn_title"), "en_title", s(w, "en_title"), "price", s(w, "price"), "pic", url(first(w.getAsJsonArray("pics"))),
                    "recotot", str(recotot(w)), "recoid", s(r, "recoid"), "ctime", str(n(r, "ctime")), "agent", s(r, "agent"),
                    "commnum", str(commentsOn(r)), "star", s(r, "star"), "content", s(r, "content"), "typename", name("recotypes", s(r, "tid")));
        }), Math.max(0, intp(p, "page", 0)), 10);
        return page.getAsJsonArray("data").size() == 0 ? reply("1", "CN0002", page) : ok(page);
    }

    /** User/Message (PullService): result is an object {sysmnum, reomnum, follownum} (PullService reads it with Gson). */
    JsonObject messageCounts(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null || (!p(p, "userid").isEmpty() && !p(p, "userid").equals(uid))) return needLogin();
        JsonObject u = user(uid);
        long sys = sysMessagesOf(uid).stream().filter(m -> n(m, "ctime") > n(u, "sysread")).count();
        long fans = list("follows").stream().filter(f -> s(f, "followid").equals(uid) && n(f, "ctime") > n(u, "fansseen")).count();
        return ok(obj("sysmnum", str(sys), "reomnum", str(firingNotices(uid).size()), "follownum", str(fans)));
    }

    JsonObject sysMessages(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        List<JsonObject> ms = sysMessagesOf(uid);
        user(uid).addProperty("sysread", now());
        return ok(obj("sysres", map(ms, m -> obj("id", s(m, "id"), "info", s(m, "info"), "ctime", str(n(m, "ctime"))))));
    }

    List<JsonObject> sysMessagesOf(String uid) {
        return list("sysmessages").stream().filter(m -> s(m, "userid").isEmpty() || s(m, "userid").equals(uid))
                .sorted(Comparator.comparingLong((JsonObject m) -> n(m, "ctime")).reversed()).collect(Collectors.toList());
    }

    JsonObject bgImg(Map<String, String> p) {
        JsonObject u = user(p(p, "userid"));
        return u == null ? err("BR0040", "用户不存在") : ok(obj("bgimg", s(u, "bgimg")));
    }

    /** SettingBase/updateBGimg: success code AU0028. The app sends userid and bgimg only (no pts_token); a token, if sent, must match. */
    JsonObject setBgImg(Map<String, String> p) {
        String uid = p(p, "userid");
        if (!p(p, "pts_token").isEmpty()) {
            String t = auth(p);
            if (t == null || (!uid.isEmpty() && !uid.equals(t))) return needLogin();
            uid = t;
        }
        JsonObject u = user(uid);
        if (u == null) return err("BR0040", "用户不存在");
        if (!p(p, "bgimg").matches("\\d")) return err("BU0002", "背景图片编号不正确");
        u.addProperty("bgimg", p(p, "bgimg"));
        return reply("1", "AU0028", obj("bgimg", p(p, "bgimg")));
    }

    /** SettingBase/index: changes only the fields sent; everything is checked before anything is changed. */
    JsonObject editProfile(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject u = user(uid), set = new JsonObject();
        String nick = p(p, "nickname").trim();
        if (p.containsKey("nickname")) {
            if (nick.isEmpty() || nick.length() > 20) return err("BU0002", "昵称不能为空且不超过20个字");
            JsonObject other = userByNick(nick);
            if (other != null && other != u) return err("BR0010", "此昵称已被注册，换一个试试吧");
            set.addProperty("nickname", nick);
            if (!nick.equals(s(u, "nickname"))) set.addProperty("fword", fword(nick));
        }
        String sex = p(p, "sex").isEmpty() ? p(p, "gender") : p(p, "sex");
        if (!sex.isEmpty()) { if (opt("sex", sex) == null) return err("BU0002", "性别不正确"); set.addProperty("sex", sex); }
        for (String k : List.of("blood", "educ", "prof", "marr")) {
            if (p(p, k).isEmpty()) continue;
            if (opt(k, p(p, k)) == null) return err("BU0002", s(find("userpanel", "sname", k), "name") + "不正确");
            set.addProperty(k, p(p, k));
        }
        if (!p(p, "year").isEmpty() || !p(p, "month").isEmpty() || !p(p, "day").isEmpty()) {
            try {
                LocalDate b = LocalDate.of(intp(p, "year", -1), intp(p, "month", -1), intp(p, "day", -1));
                if (b.isAfter(LocalDate.now()) || b.getYear() < 1900) throw new IllegalArgumentException();
                set.addProperty("birthday", b.toString());
            } catch (RuntimeException e) { return err("BU0002", "生日不正确"); }
        }
        String pro = p(p, "pro").isEmpty() ? s(u, "pro") : p(p, "pro"), city = p(p, "city");
        if (!p(p, "pro").isEmpty() || !city.isEmpty()) {
            JsonObject po = opt("pro", pro);
            if (po == null) return err("BU0002", "省份不正确");
            if (!city.isEmpty() && objs(po.getAsJsonArray("data")).stream().noneMatch(c -> s(c, "id").equals(city))) return err("BU0002", "城市不正确");
            set.addProperty("pro", pro);
            set.addProperty("city", city.isEmpty() && !pro.equals(s(u, "pro")) ? "" : city.isEmpty() ? s(u, "city") : city);
        }
        if (p.containsKey("tel")) { if (!p(p, "tel").matches("[0-9+\\- ]{0,20}")) return err("BU0002", "电话不正确"); set.addProperty("tel", p(p, "tel")); }
        if (p.containsKey("description")) set.addProperty("description", p(p, "description").trim());
        if (!p(p, "avaster").isEmpty()) {
            String key = p(p, "avaster").startsWith("http") ? p(p, "avaster") : saveImage(p(p, "avaster"));
            if (key == null) return err("BU0003", "头像图片格式不正确");
            set.addProperty("avaster", key);
        }
        set.entrySet().forEach(e -> u.add(e.getKey(), e.getValue()));
        return ok(obj("userid", uid, "avaster", url(s(u, "avaster"))));
    }

    // ---------------------------------------------------------------- follows

    JsonObject isFollow(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        return ok(obj("isfellow", follow(uid, p(p, "otherid")) == null ? 0 : 1));
    }

    JsonObject addFollow(Map<String, String> p) {
        String uid = auth(p), other = p(p, "userid");
        if (uid == null) return needLogin();
        if (user(other) == null) return err("BR0040", "用户不存在");
        if (uid.equals(other)) return err("BF0001", "不能关注自己");
        if (follow(uid, other) != null) return err("BF0002", "已经关注过了");
        list0("follows").add(obj("userid", uid, "followid", other, "ctime", now()));
        return ok(obj("isfellow", 1));
    }

    JsonObject cancelFollow(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject f = follow(uid, p(p, "userid"));
        if (f == null) return err("BF0003", "还没有关注");
        list0("follows").remove(f);
        return ok(obj("isfellow", 0));
    }

    /** Follow/getFollowList, getFansList. */
    JsonObject friends(Map<String, String> p, boolean fans) {
        String me = auth(p);
        if (me == null) return needLogin();
        String uid = p(p, "userid").isEmpty() ? me : p(p, "userid");
        if (user(uid) == null) return err("BR0040", "用户不存在");
        JsonArray a = new JsonArray();
        list("follows").stream().filter(f -> s(f, fans ? "followid" : "userid").equals(uid))
                .sorted(Comparator.comparingLong((JsonObject f) -> n(f, "ctime")).reversed())
                .map(f -> user(s(f, fans ? "userid" : "followid"))).filter(u -> u != null)
                .forEach(u -> a.add(obj("userid", s(u, "userid"), "nickname", s(u, "nickname"), "fword", s(u, "fword"), "avaster", url(s(u, "avaster")))));
        if (fans && uid.equals(me)) user(me).addProperty("fansseen", now());
        return ok(a);
    }

    // ---------------------------------------------------------------- price-drop reminders

    JsonObject setNotice(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        JsonObject w = wine(p(p, "md5id"));
        if (w == null) return err("BWINE0001", "酒款不存在");
        String type = p(p, "notitype").isEmpty() ? "1" : p(p, "notitype"), stime = p(p, "stime").isEmpty() ? "1" : p(p, "stime");
        if (!List.of("1", "2").contains(type) || !List.of("1", "2", "3", "4").contains(stime)) return err("BB0003", "提醒设置不正确");
        list0("notices").remove(notice(uid, s(w, "md5id")));
        list0("notices").add(obj("userid", uid, "md5id", s(w, "md5id"), "notitype", type, "stime", stime, "settime", now(),
                "setprice", fmt(lowest(w)), "token", p(p, "token")));
        return ok(obj("md5id", s(w, "md5id"), "setprice", fmt(lowest(w))));
    }

    /** Notice/getNotice: the same shape as ListCollection (MyCollectActivity shows both); pages start at 0. */
    JsonObject listNotices(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null) return needLogin();
        List<JsonObject> ns = activeNotices(uid);
        return ok(page(map(ns, x -> {
            JsonObject w = wine(s(x, "md5id")), c = wineCard(w);
            c.addProperty("notitype", s(x, "notitype"));
            c.addProperty("stime", s(x, "stime"));
            c.addProperty("setprice", s(x, "setprice"));
            c.addProperty("nowprice", fmt(lowest(w)));
            return c;
        }), Math.max(0, intp(p, "page", 0)), intp(p, "pagenums", 20)));
    }

    /** Notice/androidPush (PollService): state/code/result.info; BB0002 when nothing has dropped or gone on promotion. */
    JsonObject push(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null || (!p(p, "userid").isEmpty() && !p(p, "userid").equals(uid))) return needLogin();
        List<JsonObject> fire = firingNotices(uid);
        if (fire.isEmpty()) return reply("0", "BB0002", obj("info", "暂无降价提醒"));
        JsonObject n0 = fire.get(0), w = wine(s(n0, "md5id"));
        String info = "1".equals(s(n0, "notitype"))
                ? "《" + s(w, "cn_title") + "》降价了，现价￥" + fmt(lowest(w)) + "（设置提醒时￥" + s(n0, "setprice") + "）"
                : "《" + s(w, "cn_title") + "》有商家正在促销";
        if (fire.size() > 1) info += "，另有" + (fire.size() - 1) + "款酒有新提醒";
        return ok(obj("info", info, "num", str(fire.size())));
    }

    List<JsonObject> activeNotices(String uid) {
        return list("notices").stream().filter(x -> s(x, "userid").equals(uid) && wine(s(x, "md5id")) != null)
                .filter(x -> { long days = NOTICE_DAYS[(int) Math.max(1, Math.min(4, n(x, "stime")))]; return days < 0 || n(x, "settime") + days * 86400 > now(); })
                .sorted(Comparator.comparingLong((JsonObject x) -> n(x, "settime")).reversed()).collect(Collectors.toList());
    }

    List<JsonObject> firingNotices(String uid) {
        return activeNotices(uid).stream().filter(x -> {
            JsonObject w = wine(s(x, "md5id"));
            return "1".equals(s(x, "notitype")) ? lowest(w) < dbl(s(x, "setprice"))
                    : objs(w.getAsJsonArray("offers")).stream().anyMatch(o -> o.getAsJsonArray("cuxiao_arr").size() > 0);
        }).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- knowledge, map, scan, misc

    /** Baike/GetPanel: the catalogue; with cataid, the countries that catalogue's articles are about. */
    JsonObject baikePanel(Map<String, String> p) {
        String cata = p(p, "cataid");
        if (cata.isEmpty()) return ok(map(list("catalogue"), c -> obj("cataid", s(c, "cataid"), "name", s(c, "name"))));
        if (find("catalogue", "cataid", cata) == null) return err("BK0001", "目录不存在");
        Set<String> areas = list("articles").stream().filter(a -> s(a, "cataid").equals(cata)).map(a -> s(a, "area")).collect(Collectors.toSet());
        return ok(map(list("countries").stream().filter(c -> areas.contains(s(c, "name"))).collect(Collectors.toList()),
                c -> obj("id", s(c, "id"), "name", s(c, "name"))));
    }

    JsonObject baikeList(Map<String, String> p) {
        String cata = p(p, "cataid"), area = p(p, "area"), kw = p(p, "keyword").trim().toLowerCase();
        List<JsonObject> found = list("articles").stream()
                .filter(a -> cata.isEmpty() || s(a, "cataid").equals(cata))
                .filter(a -> area.isEmpty() || area.equals(s(a, "area")) || area.equals(s(find("countries", "name", s(a, "area")), "id")))
                .filter(a -> kw.isEmpty() || (s(a, "name") + " " + s(a, "sname") + " " + String.join(" ", strList(a, "tags"))).toLowerCase().contains(kw))
                .collect(Collectors.toList());
        if (found.isEmpty()) return err("BK0003", "没有相关知识");   // the list screen shows its no-data text
        return ok(map(found, a -> obj("bid", s(a, "bid"), "name", s(a, "name"), "fword", s(a, "fword"))));
    }

    JsonObject baikeDetail(Map<String, String> p) {
        JsonObject a = find("articles", "bid", p(p, "bid"));
        if (a == null) return err("BK0002", "知识不存在");
        JsonObject u = user(s(a, "userid"));
        return ok(obj("bid", s(a, "bid"), "name", s(a, "name"), "text", s(a, "text"), "pic", urls(a.getAsJsonArray("pics")),
                "voiceurl", url(s(a, "voiceurl")), "ctime", str(n(a, "ctime")), "nickname", s(u, "nickname")));
    }

    /** Map/GetShopByPoint: xpoint = latitude, ypoint = longitude, size 1/2/3/4 = 1/3/5/10 km; distance in whole metres. */
    JsonObject shopsNear(Map<String, String> p) {
        double lat, lng;
        try { lat = Double.parseDouble(p(p, "xpoint")); lng = Double.parseDouble(p(p, "ypoint")); }
        catch (NumberFormatException e) { return err("BM0001", "坐标不正确"); }
        int size = intp(p, "size", 2);
        if (size < 1 || size > 4) return err("BM0002", "范围不正确");
        double radius = new double[]{0, 1000, 3000, 5000, 10000}[size];
        List<Object[]> near = new ArrayList<>();
        for (JsonObject shop : list("shops")) {
            double m = meters(lat, lng, dbl(s(shop, "lat")), dbl(s(shop, "lng")));
            if (m <= radius) near.add(new Object[]{shop, m});
        }
        near.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        JsonArray a = new JsonArray();
        for (Object[] o : near) {
            JsonObject shop = (JsonObject) o[0];
            a.add(obj("id", s(shop, "id"), "number", str(a.size() + 1), "name", s(shop, "name"), "tel", s(shop, "tel"), "address", s(shop, "address"),
                    "xpoint", s(shop, "lat"), "ypoint", s(shop, "lng"), "distance", str(Math.round((Double) o[1]))));
        }
        return ok(a);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** ExSearch/GetInfoByCode: an unknown code is an error state, which the app shows as "暂无搜索结果". */
    JsonObject byBarcode(Map<String, String> p) {
        String code = p(p, "code").trim();
        List<JsonObject> ws = list("wines").stream().filter(w -> !code.isEmpty() && strList(w, "barcodes").contains(code)).collect(Collectors.toList());
        return ws.isEmpty() ? err("BE0001", "未找到该条码对应的酒款") : ok(map(ws, this::wineRow));
    }

    /**
     * ExSearch/GetInfoByLable: stands for the label-recognition service. It compares the mean colour
     * of the photo in winelabel with that of each wine's pictures and answers the wines with a
     * picture within 60 of it (RGB distance), closest first; none close is an error state, which the
     * app shows as "暂无搜索结果".
     */
    JsonObject byLabel(Map<String, String> p) {
        double[] photo = meanColour(decode(p(p, "winelabel")));
        if (photo == null) return err("BE0002", "无法识别的图片");
        Map<JsonObject, Double> dist = new IdentityHashMap<>();
        for (JsonObject w : list("wines")) {
            for (String pic : strList(w, "pics")) {
                double[] c;
                try {
                    c = meanColour(Files.readAllBytes(BackendServer.dataFile().resolveSibling(pic)));
                } catch (IOException e) {
                    c = null;
                }
                if (c != null) dist.merge(w, Math.sqrt(Math.pow(c[0] - photo[0], 2) + Math.pow(c[1] - photo[1], 2) + Math.pow(c[2] - photo[2], 2)), Math::min);
            }
        }
        List<JsonObject> ws = dist.keySet().stream().filter(w -> dist.get(w) < 60)
                .sorted(Comparator.comparing(dist::get)).collect(Collectors.toList());
        return ws.isEmpty() ? err("BE0003", "未找到与酒标相近的酒款") : ok(map(ws, this::wineRow));
    }

    /** {r, g, b} averaged over an image's pixels; null if the bytes are no image ImageIO reads. */
    static double[] meanColour(byte[] b) {
        try {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(b));
            if (im == null) return null;
            double[] sum = new double[3];
            for (int y = 0; y < im.getHeight(); y++) {
                for (int x = 0; x < im.getWidth(); x++) {
                    int c = im.getRGB(x, y);
                    sum[0] += c >> 16 & 0xff;
                    sum[1] += c >> 8 & 0xff;
                    sum[2] += c & 0xff;
                }
            }
            double n = im.getWidth() * (double) im.getHeight();
            return new double[]{sum[0] / n, sum[1] / n, sum[2] / n};
        } catch (IOException e) {
            return null;
        }
    }

    /** FeedBack/FeedBack: from a signed-in user, or anonymous (the app sends no pts_token when logged out). */
    JsonObject feedback(Map<String, String> p) {
        String uid = auth(p);
        if (uid == null && !p(p, "pts_token").isEmpty()) return needLogin();
        if (uid == null) uid = "";
        String content = p(p, "content").trim();
        if (content.isEmpty()) return err("BFB001", "反馈内容不能为空");
        String id = next();
        list0("feedback").add(obj("id", id, "userid", uid, "content", content, "tel", p(p, "tel"), "agent", p(p, "agent"), "ctime", now()));
        return ok(obj("id", id));
    }

    /** System/GetNewVer: the data's version if it is newer than ver; otherwise code AV0002 ("already the latest"). */
    JsonObject newVersion(Map<String, String> p) {
        JsonObject v = d.getAsJsonObject("version");
        if (compareVersions(s(v, "ver"), p(p, "ver")) <= 0) return reply("1", "AV0002", obj("ver", s(v, "ver"), "info", "当前已是最新版本"));
        return ok(obj("ver", s(v, "ver"), "name", s(v, "name"), "desc", s(v, "desc"), "dpath", url(s(v, "dpath"))));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** The Weibo friends list (GET .../2/friendships/friends.json); null when access_token is missing. */
    JsonObject weiboFriends(Map<String, String> p, String base) {
        this.base = base;
        if (p(p, "access_token").isEmpty()) return null;
        JsonArray all = d.getAsJsonObject("weibo").has(p(p, "uid")) ? d.getAsJsonObject("weibo").getAsJsonArray(p(p, "uid")) : new JsonArray();
        int cursor = Math.max(0, intp(p, "cursor", 0)), count = Math.max(1, intp(p, "count", 50));
        JsonArray users = new JsonArray();
        for (int i = cursor; i < Math.min(all.size(), cursor + count); i++) {
            JsonObject u = all.get(i).getAsJsonObject().deepCopy();
            u.addProperty("profile_image_url", url(s(u, "profile_image_url")));
            users.add(u);
        }
        return obj("users", users, "next_cursor", cursor + count < all.size() ? cursor + count : 0, "previous_cursor", cursor, "total_number", all.size());
    }

    // ---------------------------------------------------------------- data helpers

    List<JsonObject> list(String key) { return objs(d.getAsJsonArray(key)); }
    JsonArray list0(String key) { return d.getAsJsonArray(key); }
    JsonObject find(String key, String field, String v) { return list(key).stream().filter(o -> s(o, field).equals(v)).findFirst().orElse(null); }
    JsonObject wine(String md5id) { return find("wines", "md5id", md5id); }
    JsonObject user(String id) { return id == null || id.isEmpty() ? null : find("users", "userid", id); }
    JsonObject userByNick(String nick) { return find("users", "nickname", nick); }
    JsonObject collection(String uid, String md5) { return list("collections").stream().filter(c -> s(c, "userid").equals(uid) && s(c, "md5id").equals(md5)).findFirst().orElse(null); }
    JsonObject follow(String uid, String other) { return list("follows").stream().filter(f -> s(f, "userid").equals(uid) && s(f, "followid").equals(other)).findFirst().orElse(null); }
    JsonObject notice(String uid, String md5) { return list("notices").stream().filter(x -> s(x, "userid").equals(uid) && s(x, "md5id").equals(md5)).findFirst().orElse(null); }
    List<JsonObject> recosOf(String md5) { return list("recos").stream().filter(r -> s(r, "md5id").equals(md5)).collect(Collectors.toList()); }
    long commentsOn(JsonObject r) { return list("comments").stream().filter(c -> s(c, "recoid").equals(s(r, "recoid"))).count(); }
    long recotot(JsonObject w) { return recosOf(s(w, "md5id")).size(); }
    long commnum(JsonObject w) { return list("comments").stream().filter(c -> s(c, "md5id").equals(s(w, "md5id")) && s(c, "recoid").isEmpty()).count(); }
    long drinkers(JsonObject w, String isdrink) { return list("comments").stream().filter(c -> s(c, "md5id").equals(s(w, "md5id")) && s(c, "isdrink").equals(isdrink)).count(); }
    long favonum(JsonObject w) { return n(w, "favonum") + list("collections").stream().filter(c -> s(c, "md5id").equals(s(w, "md5id"))).count(); }
    long selltot(JsonObject w) { return objs(w.getAsJsonArray("offers")).stream().mapToLong(o -> n(o, "selltot")).sum(); }
    double price(JsonObject w) { return dbl(s(w, "price")); }
    double lowest(JsonObject w) { return objs(w.getAsJsonArray("offers")).stream().mapToDouble(o -> dbl(s(o, "price"))).min().orElse(price(w)); }
    JsonObject topScore(JsonObject w) { return objs(w.getAsJsonArray("pingfen")).stream().max(Comparator.comparingDouble(x -> dbl(s(x, "value")))).orElse(null); }

    /** The display name of a panel option: kind is a top-level list, or "regions"/"tangfen" (nested). */
    String name(String kind, String id) {
        if (id.isEmpty()) return "";
        JsonObject o = switch (kind) {
            case "regions" -> list("countries").stream().flatMap(c -> objs(c.getAsJsonArray("regions")).stream()).filter(r -> s(r, "id").equals(id)).findFirst().orElse(null);
            case "tangfen" -> list("winetypes").stream().flatMap(t -> objs(t.getAsJsonArray("tangfen")).stream()).filter(r -> s(r, "id").equals(id)).findFirst().orElse(null);
            case "recotypes" -> find("recotypes", "tid", id);
            default -> find(kind, "id", id);
        };
        return o == null ? "" : s(o, "name");
    }

    JsonObject opt(String sname, String id) {
        return list("userpanel").stream().filter(g -> s(g, "sname").equals(sname)).flatMap(g -> objs(g.getAsJsonArray("data")).stream())
                .filter(o -> s(o, "id").equals(id)).findFirst().orElse(null);
    }

    String optName(String sname, String id) { JsonObject o = opt(sname, id); return o == null ? "" : s(o, "name"); }

    String auth(Map<String, String> p) {
        String uid = tokens.get(p(p, "pts_token"));
        return uid != null && user(uid) != null ? uid : null;
    }

    JsonObject needLogin() { return err("BX0001", "请先登录"); }

    /** Decodes a Base64 image into the in-memory uploads; returns its path ("upload/N.jpg") or null. */
    String saveImage(String b64) {
        byte[] b = decode(b64);
        String ext = imageType(b);
        if (ext == null) return null;
        String key = "upload/" + next() + "." + ext;
        uploads.put(key, b);
        return key;
    }

    static byte[] decode(String b64) {
        try { return Base64.getMimeDecoder().decode(b64.replace(' ', '+')); } catch (IllegalArgumentException e) { return new byte[0]; }
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') return "bmp";
        return null;
    }

    /** [astro id, astro name] from "YYYY-MM-DD"; 摩羯座 is 12. */
    static String[] astro(String birthday) {
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) return new String[]{"", ""};
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] cut = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int m = num(birthday.substring(5, 7)), day = num(birthday.substring(8));
        if (m < 1 || m > 12) return new String[]{"", ""};
        int i = day < cut[m - 1] ? m - 1 : m;
        return new String[]{str(i % 12 == 0 ? 12 : i), names[i]};
    }

    /** The letter a friends list sorts a nickname under: its first Latin letter, else "#". */
    static String fword(String nick) {
        char c = nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    static String plain(String html) {
        String t = html.replaceAll("<[^>]*>", "");
        return t.length() > 40 ? t.substring(0, 40) + "…" : t;
    }

    String next() { return str(++seq); }
    static long now() { return System.currentTimeMillis() / 1000; }

    /** One page of items (idx0 counts from 0): {total, totalpage, data}. */
    static JsonObject page(JsonArray all, int idx0, int size) {
        size = Math.max(1, size);
        JsonArray data = new JsonArray();
        for (int i = idx0 * size; i >= 0 && i < Math.min(all.size(), (idx0 + 1) * size); i++) data.add(all.get(i));
        return obj("total", all.size(), "totalpage", (all.size() + size - 1) / size, "data", data);
    }

    String url(String rel) { return rel == null || rel.isEmpty() || rel.startsWith("http") ? (rel == null ? "" : rel) : base + rel; }
    JsonArray urls(JsonArray rels) { return map(objsOrStrings(rels), e -> new JsonPrimitive(url(e.getAsString()))); }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject reply(String state, String code, JsonElement result) { return obj("state", state, "code", code, "result", result); }
    static JsonObject ok(JsonElement result) { return reply("1", "AX0001", result); }
    static JsonObject err(String code, String info) { return reply("0", code, obj("info", info)); }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) { JsonArray a = new JsonArray(); for (Object x : items) a.add(el(x)); return a; }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); ((Collection<?>) v).forEach(x -> a.add(el(x))); return a; }
        return JsonNull.INSTANCE;
    }

    static <T> JsonArray map(Collection<T> xs, Function<T, JsonElement> f) { JsonArray a = new JsonArray(); xs.forEach(x -> a.add(f.apply(x))); return a; }
    static JsonArray map(JsonArray xs, Function<JsonObject, JsonElement> f) { return map(objs(xs), f); }
    static List<JsonObject> objs(JsonArray a) { List<JsonObject> l = new ArrayList<>(); if (a != null) a.forEach(e -> l.add(e.getAsJsonObject())); return l; }
    static List<JsonElement> objsOrStrings(JsonArray a) { List<JsonElement> l = new ArrayList<>(); if (a != null) a.forEach(l::add); return l; }
    static List<String> fields(JsonArray a, String k) { return objs(a).stream().map(o -> s(o, k)).collect(Collectors.toList()); }
    static List<String> strList(JsonObject o, String k) { List<String> l = new ArrayList<>(); if (o != null && o.has(k)) o.getAsJsonArray(k).forEach(e -> l.add(e.getAsString())); return l; }
    static Set<String> strSet(JsonObject o, String k) { return new LinkedHashSet<>(strList(o, k)); }
    static String first(JsonArray a) { return a == null || a.size() == 0 ? "" : a.get(0).getAsString(); }
    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static long n(JsonObject o, String k) { return (long) dbl(s(o, k)); }
    static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }
    static double dbl(String v) { try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; } }
    static int num(String v) { try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return 0; } }
    static String str(Object v) { return String.valueOf(v); }
    static String fmt(double v) { return v == Math.floor(v) ? str((long) v) : str(v); }
    static String p(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v; }
    static int intp(Map<String, String> p, String k, int def) { try { return Integer.parseInt(p(p, k).trim()); } catch (NumberFormatException e) { return def; } }
}
