/*
 * Part of the stand-in shop server (not the real one): adopting fruit trees. A tree's details, its
 * collection, the search of the tree tab, buying trees from the balance with the pay password, the
 * pay notice, the user's tree orders and the articles the tree screens open by id. The trees are the
 * seed's "trees" section, kept as JSON: buying lowers a tree's "reserve" there, so the tree tab
 * (Catalog's productList) shows it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.User;

public class Trees {

    /** A paid tree order; productNo holds the numbers of its trees ("first,last" for several). */
    public static class TreeOrder {
        public int id;
        public String uuid;
        public int userId;
        public int treeId;
        public int number;
        public double price;
        public double payAmount;
        public String productNo;
        public long payTime;
    }

    static void register(ShopServer s) {
        s.route("/api/web/product/productDetail", Trees::detail);
        s.route("/api/web/product/productListAll", Trees::search);
        s.route("/api/web/user/collection/collectGoodsByIdTrees", Trees::collect);
        s.route("/api/web/product/pay", Trees::pay);
        s.route("/api/web/product/productPayNotice", Trees::payNotice);
        s.route("/api/web/order/getMyTreeList", Trees::orders);
        s.route("/api/web/order/getMyTreeOrderInfo", Trees::orderInfo);
        s.route("/api/web/public/article/articleById", Trees::articleById);
    }

    // ---- trees ----

    /** The tree of the seed with this id, or null. */
    public static JsonObject tree(State st, int id) {
        for (JsonElement e : st.array("trees")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject requiredTree(Req r, String param) {
        JsonObject t = tree(r.state, r.requiredInt(param, "果树id"));
        if (t == null) {
            throw new ApiError(400, "果树不存在");
        }
        return t;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Sales of a tree end with its outageTime or when it is taken off (status 1). */
    static boolean ended(JsonObject t) {
        if (t.has("status") && t.get("status").getAsInt() == 1) {
            return true;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(t, "outageTime")).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /** The next harvest day ("MM-dd" in the seed) from today on, as yyyy-MM-dd. */
    static String nextHarvest(JsonObject t) {
        String harvest = text(t, "harvest");
        if (!harvest.matches("\\d{2}-\\d{2}")) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        String day = year + "-" + harvest;
        if (day.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime())) < 0) {
            day = (year + 1) + "-" + harvest;
        }
        return day;
    }

    private static List<String> urls(Req r, JsonObject t, String name) {
        List<String> list = new ArrayList<>();
        if (t.has(name) && t.get(name).isJsonArray()) {
            for (JsonElement e : t.getAsJsonArray(name)) {
                list.add(r.server.url(e.getAsString()));
            }
        }
        return list;
    }

    private static boolean collected(State st, User u, int treeId) {
        return collection(st, u, treeId) != null;
    }

    private static State.Collection collection(State st, User u, int treeId) {
        if (u == null) {
            return null;
        }
        for (State.Collection c : st.collections) {
            if (c.userId == u.id && "tree".equals(c.kind) && c.goodsId == treeId) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject article(State st, int id) {
        for (Map.Entry<String, JsonElement> e : st.object("articles").entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            if (a.has("id") && a.get("id").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    private static Object detail(Req r) {
        JsonObject t = requiredTree(r, "id");
        int id = t.get("id").getAsInt();
        Set<Integer> buyers = new HashSet<>();
        for (TreeOrder o : r.state.treeOrders) {
            if (o.treeId == id) {
                buyers.add(o.userId);
            }
        }
        JsonObject project = t.has("project") ? t.getAsJsonObject("project") : new JsonObject();
        int articleId = project.has("articleId") ? project.get("articleId").getAsInt() : 0;
        JsonObject sku = Json.obj("price", t.get("price").getAsDouble(), "reserve", t.get("reserve").getAsInt(),
                "buyPersonNum", String.valueOf(buyers.size()), "originPlace", text(t, "originPlace"),
                "outputItems", text(t, "outputItems"), "outputYield", text(t, "outputYield"),
                "address", text(t, "address"), "rightsInterests", text(t, "rightsInterests"),
                "nextReceiveTime", nextHarvest(t));
        JsonObject proj = Json.obj("name", text(project, "name"), "deliver", text(project, "deliver"),
                "place", text(project, "place"), "status", text(project, "status"),
                "characteristic", text(project, "characteristic"), "income", text(project, "income"),
                "articleId", articleId, "articleTitle", text(article(r.state, articleId), "title"));
        String labelPic = text(t, "labelPic");
        return Json.obj("status", ended(t) ? 1 : 0, "collectFlag", collected(r.state, r.optUser(), id) ? 1 : 0,
                "title", text(t, "title"), "icon", r.server.url(text(t, "icon")), "content", text(t, "content"),
                "video", text(t, "video").isEmpty() ? "" : r.server.url(text(t, "video")),
                "bannerList", urls(r, t, "pics"), "detailPicList", urls(r, t, "detailPics"),
                "outageTime", text(t, "outageTime"),
                "tagInfo", Json.obj("label", text(t, "label"), "labelPic", labelPic.isEmpty() ? "" : r.server.url(labelPic)),
                "shopProductSku", sku, "shopProductProject", proj);
    }

    /** The trees whose title holds the keyword (every tree for an empty one). */
    private static Object search(Req r) {
        String keyword = r.str("title").toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (JsonElement e : r.state.array("trees")) {
            JsonObject t = e.getAsJsonObject();
            if (!text(t, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            JsonObject sku = Json.obj("price", t.get("price").getAsDouble(), "reserve", t.get("reserve").getAsInt(),
                    "originPlace", text(t, "originPlace"));
            a.add(Json.obj("id", t.get("id").getAsInt(), "title", text(t, "title"), "content", text(t, "content"),
                    "icon", r.server.url(text(t, "icon")), "outageTime", text(t, "outageTime"), "shopProductSku", sku));
        }
        return Json.obj("item", a);
    }

    /** Collects the tree, or uncollects it when it is already collected. */
    private static Object collect(Req r) {
        User u = r.user();
        JsonObject t = requiredTree(r, "skuId");
        int id = t.get("id").getAsInt();
        State.Collection c = collection(r.state, u, id);
        if (c != null) {
            r.state.collections.remove(c);
            return Reply.make(200, "已取消收藏", null);
        }
        c = new State.Collection();
        c.id = r.state.nextId();
        c.userId = u.id;
        c.kind = "tree";
        c.goodsId = id;
        c.skuId = String.valueOf(id);
        c.time = System.currentTimeMillis();
        r.state.collections.add(c);
        return Reply.make(200, "收藏成功", null);
    }

    // ---- buying ----

    /** type 0 pays from the balance with the pay password; the other types get a page and stay unpaid. */
    private static Object pay(Req r) {
        User u = r.user();
        JsonObject t = requiredTree(r, "skuId");
        int num = r.requiredInt("num", "数量");
        if (num <= 0) {
            throw new ApiError(400, "数量格式错误");
        }
        if (ended(t)) {
            throw new ApiError(600, "该果树认养已结束");
        }
        int reserve = t.get("reserve").getAsInt();
        if (num > reserve) {
            throw new ApiError(400, "库存不足");
        }
        double price = t.get("price").getAsDouble();
        double total = Orders.round2(price * num);
        if (r.intParam("type", 0) != 0) {
            // the app shows this page; there is no payment gateway here, so nothing is bought
            return "<html><head><meta charset=\"utf-8\"></head><body style=\"font-family:sans-serif;padding:16px\">"
                    + "<h3>" + H5Pages.esc(text(t, "title")) + " x " + num + "</h3><p>应付 ¥" + Catalog.money(total) + "</p>"
                    + "<p>本服务没有接入第三方支付，未完成购买，请返回后使用余额支付。</p></body></html>";
        }
        if (u.payPwdHash == null) {
            throw new ApiError(204, "请先设置支付密码");
        }
        if (!u.checkPayPassword(r.server.crypto.decrypt(r.str("encryptPayPwd"), "支付密码"))) {
            throw new ApiError(400, "支付密码错误");
        }
        if (u.balance < total) {
            throw new ApiError(400, "账户余额不足");
        }
        int id = t.get("id").getAsInt();
        int sold = 0;
        for (TreeOrder o : r.state.treeOrders) {
            if (o.treeId == id) {
                sold += o.number;
            }
        }
        Wallet.book(r.state, u, "认养果树-" + text(t, "title"), 2, total);
        t.addProperty("reserve", reserve - num);
        TreeOrder o = new TreeOrder();
        o.id = r.state.nextId();
        o.uuid = Crypto.randomHex(16);
        o.userId = u.id;
        o.treeId = id;
        o.number = num;
        o.price = price;
        o.payAmount = total;
        o.productNo = treeNo(id, sold + 1) + (num > 1 ? "," + treeNo(id, sold + num) : "");
        o.payTime = System.currentTimeMillis();
        r.state.treeOrders.add(o);
        return Reply.make(200, "支付成功", o.uuid);
    }

    /** The number of the serial-th tree sold of a tree, e.g. "T01-0003". */
    private static String treeNo(int treeId, int serial) {
        return String.format(Locale.US, "T%02d-%04d", treeId, serial);
    }

    private static TreeOrder order(Req r, User u, String what, String value) {
        for (TreeOrder o : r.state.treeOrders) {
            if (o.userId == u.id && ("uuid".equals(what) ? o.uuid.equals(value) : String.valueOf(o.id).equals(value))) {
                return o;
            }
        }
        throw new ApiError(400, "订单不存在");
    }

    private static Object payNotice(Req r) {
        User u = r.user();
        TreeOrder o = order(r, u, "uuid", r.required("orderUuid", "订单"));
        JsonObject t = tree(r.state, o.treeId);
        return Json.obj("info", Json.obj("payDate", State.time(o.payTime), "productNo", o.productNo,
                "productName", text(t, "title"), "adders", text(t, "address")));
    }

    /** The user's tree orders, newest first. */
    private static Object orders(Req r) {
        User u = r.user();
        List<TreeOrder> mine = new ArrayList<>();
        for (TreeOrder o : r.state.treeOrders) {
            if (o.userId == u.id) {
                mine.add(0, o);
            }
        }
        JsonArray list = new JsonArray();
        for (TreeOrder o : State.page(mine, r.pageNumber(), r.pageSize())) {
            JsonObject t = tree(r.state, o.treeId);
            list.add(Json.obj("id", o.id, "title", text(t, "title"), "number", o.number,
                    "createTime", State.time(o.payTime).substring(0, 10), "nextReceiveTime", nextHarvest(t)));
        }
        return Json.obj("list", list, "pageCount", Catalog.pageCount(mine.size(), r.pageSize()));
    }

    private static Object orderInfo(Req r) {
        User u = r.user();
        TreeOrder o = order(r, u, "id", r.required("id", "订单id"));
        JsonObject t = tree(r.state, o.treeId);
        JsonObject project = t.has("project") ? t.getAsJsonObject("project") : new JsonObject();
        int articleId = project.has("articleId") ? project.get("articleId").getAsInt() : 0;
        JsonObject info = Json.obj("title", text(t, "title"), "number", o.number, "price", o.price,
                "payAmount", o.payAmount, "nextReceiveTime", nextHarvest(t), "originPlace", text(t, "originPlace"),
                "outputItems", text(t, "outputItems"), "holdTerm", t.has("holdTerm") ? t.get("holdTerm").getAsInt() : 0,
                "holdTermUnit", text(t, "holdTermUnit"), "outputYield", text(t, "outputYield"),
                "address", text(t, "address"), "rightsInterests", text(t, "rightsInterests"),
                "articleId", articleId, "articleTile", text(article(r.state, articleId), "title"),
                "payTime", State.time(o.payTime));
        return Json.obj("info", info);
    }

    private static Object articleById(Req r) {
        JsonObject a = article(r.state, r.requiredInt("id", "文章id"));
        if (a == null) {
            throw new ApiError(400, "文章不存在");
        }
        return Json.obj("title", text(a, "title"), "content", text(a, "content"));
    }
}
