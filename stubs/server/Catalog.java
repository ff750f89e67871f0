/*
 * Part of the stand-in shop server (not the real one): the goods catalog as the app browses it:
 * categories, goods pages (by category, hot, discount, gift packages, today's selection, recommended),
 * a goods' props/SKUs, details and comments, search and hot searches, banners, notices, the trees
 * listed on the home and tree tabs, the lottery banner, help questions and articles.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.Comment;
import server.State.Goods;
import server.State.Prop;
import server.State.PropValue;
import server.State.Sku;
import server.State.User;

public class Catalog {

    static void register(ShopServer s) {
        s.route("/api/web/goods/goodsTypeList", r -> categories(r, false));
        s.route("/api/web/goods/homeGoodsType", r -> categories(r, true));
        s.route("/api/web/goods/goodsList", Catalog::goodsList);
        s.route("/api/web/goods/hotList", r -> goodsPage(r, g -> g.hot, "pageCount", true));
        s.route("/api/web/goods/discountGoods", r -> goodsPage(r, g -> g.discount, "pageSize", true));
        s.route("/api/web/goods/giftPackageList", r -> goodsPage(r, g -> g.gift, "pageSize", true));
        s.route("/api/web/goods/homeGoods", r -> Json.obj("item", items(r, g -> g.selected, true)));
        s.route("/api/web/goods/goodsCommend", r -> Json.obj("item", items(r, g -> g.recommend, false)));
        s.route("/api/web/goods/goodsProps", Catalog::goodsProps);
        s.route("/api/web/goods/getGoodsInfo", Catalog::goodsInfo);
        s.route("/api/web/goods/goodsComment", Catalog::comments);
        s.route("/api/web/goods/getHotSearch", Catalog::hotSearch);
        s.route("/api/web/goods/search", Catalog::search);
        s.route("/api/web/system/bannerList", r -> banners(r, "banners"));
        s.route("/api/web/system/noticeList", Catalog::notices);
        s.route("/api/web/product/productBannerList", r -> Json.obj("bannerList", banners(r, "treeBanners")));
        s.route("/api/web/product/productList", Catalog::trees);
        s.route("/api/web/lottery/banner", Catalog::lotteryBanner);
        s.route("/api/web/system/helpList", Catalog::helps);
        s.route("/api/web/public/article/getAgentCommissionRuleList", r -> article(r, "commissionRule"));
    }

    // ---- shared builders ----

    public static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    public static int pageCount(int total, int pageSize) {
        return Math.max(1, (total + pageSize - 1) / pageSize);
    }

    /** How many of goods g are in u's cart (0 when logged out). */
    public static int cartNumber(State st, User u, int goodsId) {
        if (u == null) {
            return 0;
        }
        int n = 0;
        for (State.CartItem c : st.cartOf(u)) {
            if (c.goodsId == goodsId) {
                n += c.number;
            }
        }
        return n;
    }

    /**
     * A goods as the list beans read it (its default SKU's prices). textPrices gives the prices as
     * "12.50" (the beans whose prices are Strings), else as numbers.
     */
    public static JsonObject item(Req r, Goods g, boolean textPrices) {
        Sku sku = g.defaultSku();
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("skuId", sku == null ? "" : sku.skuId);
        o.addProperty("title", g.title);
        o.addProperty("content", g.content);
        o.addProperty("icon", r.server.url(g.icon));
        double price = sku == null ? 0 : sku.price;
        double discountPrice = sku == null ? 0 : sku.discountPrice;
        if (textPrices) {
            o.addProperty("price", money(price));
            o.addProperty("discountPrice", money(discountPrice));
        } else {
            o.addProperty("price", price);
            o.addProperty("discountPrice", discountPrice);
        }
        o.addProperty("isDiscount", g.discount ? 1 : 0);
        o.addProperty("giftPackage", g.gift ? 1 : 0);
        o.addProperty("number", g.stock());
        o.addProperty("sales", String.valueOf(g.sales));
        o.addProperty("cartNumber", cartNumber(r.state, r.optUser(), g.id));
        return o;
    }

    /** The goods on sale that pass the filter, in catalog order. */
    public static List<Goods> onSale(State st, Predicate<Goods> filter) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : st.goods.values()) {
            if (g.status == 0 && filter.test(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private static JsonArray items(Req r, Predicate<Goods> filter, boolean textPrices) {
        JsonArray a = new JsonArray();
        for (Goods g : onSale(r.state, filter)) {
            a.add(item(r, g, textPrices));
        }
        return a;
    }

    /** {item: [...], countField: pages} for page pageNumber of the filtered goods. */
    private static Object goodsPage(Req r, Predicate<Goods> filter, String countField, boolean textPrices) {
        List<Goods> all = onSale(r.state, filter);
        JsonArray a = new JsonArray();
        for (Goods g : State.page(all, r.pageNumber(), r.pageSize())) {
            a.add(item(r, g, textPrices));
        }
        return Json.obj("item", a, countField, pageCount(all.size(), r.pageSize()));
    }

    // ---- categories and goods ----

    private static Object categories(Req r, boolean homeOnly) {
        JsonArray a = new JsonArray();
        for (State.Category c : r.state.categories) {
            if (!homeOnly || c.home) {
                a.add(Json.obj("id", c.id, "title", c.name, "icon", r.server.url(c.icon)));
            }
        }
        return a;
    }

    /** One category's goods (id 0: every goods). */
    private static Object goodsList(Req r) {
        int id = r.intParam("id", 0);
        if (id != 0 && r.state.category(id) == null) {
            throw new ApiError(400, "商品分类不存在");
        }
        return goodsPage(r, g -> id == 0 || g.categoryId == id, "pageCount", true);
    }

    private static Object goodsProps(Req r) {
        Goods g = r.state.goods(r.requiredInt("goodsId", "商品id"));
        JsonArray props = new JsonArray();
        for (Prop p : g.props) {
            JsonArray values = new JsonArray();
            for (PropValue v : p.value) {
                values.add(Json.obj("pvId", v.pvId, "pvalue", v.pvName));
            }
            props.add(Json.obj("pid", p.pid, "pname", p.pname, "value", values));
        }
        JsonArray skus = new JsonArray();
        for (Sku s : g.skus) {
            StringBuilder ios = new StringBuilder();
            for (String part : g.specText(s).split(" ")) {
                ios.append(part).append(';');
            }
            skus.add(Json.obj("skuId", s.skuId, "propPath", g.propPath(s), "propValue", g.propValue(s),
                    "propValueIos", ios.toString(), "icon", r.server.url(s.icon),
                    "price", s.price, "discountPrice", s.discountPrice, "number", s.number));
        }
        return Json.obj("props", props, "skus", skus);
    }

    private static Object goodsInfo(Req r) {
        Goods g = r.state.goods(r.requiredInt("goodsId", "商品id"));
        Sku sku = g.sku(r.str("skuId"));
        if (sku == null) {
            sku = g.defaultSku();
        }
        User u = r.optUser();
        boolean collected = false;
        if (u != null) {
            for (State.Collection c : r.state.collections) {
                if (c.userId == u.id && "goods".equals(c.kind) && c.goodsId == g.id) {
                    collected = true;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", g.id);
        info.addProperty("skuId", sku == null ? "" : sku.skuId);
        info.addProperty("title", g.title);
        info.addProperty("content", g.content);
        info.addProperty("status", g.status);
        info.addProperty("isCollection", collected ? 1 : 0);
        info.addProperty("isRedFlower", g.redFlower ? 1 : 0);
        info.addProperty("isDiscount", g.discount ? 1 : 0);
        info.addProperty("giftPackage", g.gift ? 1 : 0);
        info.addProperty("sales", g.sales);
        info.addProperty("pic", urls(r, g.pics));
        info.addProperty("movie", g.movie == null || g.movie.isEmpty() ? "" : r.server.url(g.movie));
        info.addProperty("detailPic", urls(r, g.detailPics));
        // the price texts of the chosen SKU, shown beside the title
        info.addProperty("sectionPic", sku == null ? "0.00" : money(sku.price));
        info.addProperty("discountSectionPic", sku == null ? "0.00" : money(sku.discountPrice));
        return Json.obj("info", info);
    }

    private static String urls(Req r, List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(r.server.url(p));
        }
        return sb.toString();
    }

    /** commentLevel: 0 all, 1 good, 2 medium, 3 bad, 4 with pictures. */
    private static Object comments(Req r) {
        Goods g = r.state.goods(r.requiredInt("goodsId", "商品id"));
        int level = r.intParam("commentLevel", 0);
        int good = 0;
        int normal = 0;
        int bad = 0;
        int pic = 0;
        List<Comment> chosen = new ArrayList<>();
        for (Comment c : g.comments) {
            good += c.level == 1 ? 1 : 0;
            normal += c.level == 2 ? 1 : 0;
            bad += c.level == 3 ? 1 : 0;
            pic += c.pics.isEmpty() ? 0 : 1;
            if (level == 0 || (level == 4 ? !c.pics.isEmpty() : c.level == level)) {
                chosen.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (Comment c : State.page(chosen, r.pageNumber(), r.pageSize())) {
            JsonObject o = Json.obj("nickName", c.nickName, "avatarUrl", r.server.url(c.avatar),
                    "createTime", c.time, "content", c.content, "score", c.star, "images", urls(r, c.pics));
            Sku sku = g.sku(c.skuId == null ? "" : c.skuId);
            o.addProperty("propValue", sku == null ? "" : g.specText(sku));
            list.add(o);
        }
        JsonObject item = Json.obj("comments", list, "allCount", g.comments.size(), "goodCount", good,
                "normalCount", normal, "badCount", bad, "picCount", pic);
        return Json.obj("item", item, "pageCount", pageCount(chosen.size(), r.pageSize()));
    }

    // ---- search ----

    /** The seeded hot words first, then the words searched most. */
    private static Object hotSearch(Req r) {
        List<String> words = new ArrayList<>(r.state.hotSearches);
        List<Map.Entry<String, Integer>> counted = new ArrayList<>(r.state.searchCounts.entrySet());
        counted.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : counted) {
            if (!words.contains(e.getKey())) {
                words.add(e.getKey());
            }
        }
        JsonArray a = new JsonArray();
        for (String w : State.page(words, 1, 10)) {
            a.add(Json.obj("content", w));
        }
        return a;
    }

    /** dtGridPager: {pageSize, nowPage, fastQueryParameters: {lk_title, ge_price, le_price, isDiscount, isPostage, ...}, advanceQuerySorts: [{field, logic}]}. */
    private static Object search(Req r) {
        JsonObject pager = r.requiredJson("dtGridPager", "搜索条件", JsonObject.class);
        JsonObject q = pager.has("fastQueryParameters") && pager.get("fastQueryParameters").isJsonObject()
                ? pager.getAsJsonObject("fastQueryParameters") : new JsonObject();
        String keyword = text(q, "lk_title").toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty() && (pager.has("nowPage") ? pager.get("nowPage").getAsInt() : 1) <= 1) {
            Integer count = r.state.searchCounts.get(keyword);
            r.state.searchCounts.put(keyword, count == null ? 1 : count + 1);
        }
        String min = text(q, "ge_price");
        String max = text(q, "le_price");
        boolean discountOnly = "1".equals(text(q, "isDiscount"));
        boolean postageOnly = "1".equals(text(q, "isPostage"));
        List<Goods> found = onSale(r.state, g -> {
            Sku sku = g.defaultSku();
            double price = sku == null ? 0 : sku.discountPrice;
            return (g.title.toLowerCase(Locale.ROOT).contains(keyword)
                    || (g.content != null && g.content.toLowerCase(Locale.ROOT).contains(keyword))
                    || categoryName(r.state, g).contains(keyword))
                    && (!discountOnly || g.discount)
                    && (!postageOnly || g.freePostage)
                    && (min.isEmpty() || price >= number(min))
                    && (max.isEmpty() || price <= number(max));
        });
        if (pager.has("advanceQuerySorts") && pager.get("advanceQuerySorts").isJsonArray()) {
            for (JsonElement e : pager.getAsJsonArray("advanceQuerySorts")) {
                if (!e.isJsonObject()) {
                    continue;
                }
                String field = text(e.getAsJsonObject(), "field");
                boolean desc = !"1".equals(text(e.getAsJsonObject(), "logic"));
                Comparator<Goods> by = null;
                if ("price".equals(field)) {
                    by = Comparator.comparingDouble(g -> g.defaultSku() == null ? 0 : g.defaultSku().discountPrice);
                } else if ("sales".equals(field)) {
                    by = Comparator.comparingInt(g -> g.sales);
                } else if ("good_count".equals(field)) {
                    by = Comparator.comparingInt(Catalog::goodCount);
                }
                if (by != null) {
                    found.sort(desc ? by.reversed() : by);
                }
            }
        }
        int pageSize = pager.has("pageSize") ? Math.max(1, pager.get("pageSize").getAsInt()) : 10;
        int nowPage = pager.has("nowPage") ? Math.max(1, pager.get("nowPage").getAsInt()) : 1;
        JsonArray a = new JsonArray();
        for (Goods g : State.page(found, nowPage, pageSize)) {
            JsonObject o = item(r, g, false);
            o.addProperty("discountPrice", money(o.get("discountPrice").getAsDouble()));
            o.addProperty("skuId", Integer.parseInt(o.get("skuId").getAsString()));
            a.add(o);
        }
        return Json.obj("item", a, "pageCount", pageCount(found.size(), pageSize));
    }

    private static String categoryName(State st, Goods g) {
        State.Category c = st.category(g.categoryId);
        return c == null ? "" : c.name.toLowerCase(Locale.ROOT);
    }

    private static int goodCount(Goods g) {
        int n = 0;
        for (Comment c : g.comments) {
            n += c.level == 1 ? 1 : 0;
        }
        return n;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "价格格式错误");
        }
    }

    // ---- banners, notices, trees, help, articles ----

    private static JsonArray banners(Req r, String section) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.state.array(section)) {
            JsonObject b = e.getAsJsonObject();
            a.add(Json.obj("picUrl", r.server.url(text(b, "picUrl")), "linkUrl", r.server.url(text(b, "linkUrl")),
                    "title", text(b, "title")));
        }
        return a;
    }

    /** The notices, newest first; total is the number of pages. */
    private static Object notices(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.state.array("notices")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
        JsonArray a = new JsonArray();
        for (JsonObject n : State.page(all, r.pageNumber(), r.pageSize())) {
            a.add(Json.obj("id", n.get("id").getAsInt(), "title", text(n, "title"), "publishTime", text(n, "time")));
        }
        return Reply.ok(a).put("total", pageCount(all.size(), r.pageSize()));
    }

    /** A notice of the seed by id, or null. */
    public static JsonObject notice(State st, int id) {
        for (JsonElement e : st.array("notices")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object trees(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.state.array("trees")) {
            all.add(e.getAsJsonObject());
        }
        JsonArray a = new JsonArray();
        for (JsonObject t : State.page(all, r.pageNumber(), r.pageSize())) {
            JsonObject sku = Json.obj("price", t.get("price").getAsDouble(), "reserve", t.get("reserve").getAsInt(),
                    "originPlace", text(t, "originPlace"));
            a.add(Json.obj("id", t.get("id").getAsInt(), "title", text(t, "title"), "content", text(t, "content"),
                    "icon", r.server.url(text(t, "icon")), "outageTime", text(t, "outageTime"), "shopProductSku", sku));
        }
        return Json.obj("item", a, "pageCount", pageCount(all.size(), r.pageSize()));
    }

    private static Object lotteryBanner(Req r) {
        JsonObject l = r.state.object("lottery");
        boolean on = l.has("actUuid");
        // the home adapter hides the wheel entry for bz 1 and opens the lottery for any other value
        return Json.obj("bz", on ? 0 : 1, "url", on ? r.server.url(text(l, "banner")) : "", "actUuid", text(l, "actUuid"));
    }

    private static Object helps(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.state.array("helps")) {
            all.add(e.getAsJsonObject());
        }
        JsonArray a = new JsonArray();
        for (JsonObject h : State.page(all, r.pageNumber(), r.pageSize())) {
            a.add(Json.obj("id", h.get("id").getAsInt(), "title", text(h, "title"), "content", text(h, "content")));
        }
        return Json.obj("list", a);
    }

    static Object article(Req r, String name) {
        JsonObject a = r.state.object("articles").getAsJsonObject(name);
        if (a == null) {
            throw new ApiError(400, "文章不存在");
        }
        return Json.obj("data", a);
    }
}
