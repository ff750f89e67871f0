/*
 * Part of the stand-in shop server (not the real one): the shopping cart (list, add, subtract, add or
 * set by number, change spec, delete), the goods collections (collect/uncollect, list, delete, move lost cart
 * goods there) and the settlement checks that open the confirm-order screen (buy now, cart settle).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.CartItem;
import server.State.Goods;
import server.State.Sku;
import server.State.User;

public class Cart {

    static void register(ShopServer s) {
        s.route("/api/web/goods/cartList", Cart::list);
        s.route("/api/web/goods/cartAdd", r -> add(r, 1, false));
        // type "0" sets the row's count (the typed count, the first add from a list), "1" adds to it
        s.route("/api/web/goods/cartAddByNumber", r -> add(r, positive(r.required("number", "数量")), "0".equals(r.str("type"))));
        s.route("/api/web/goods/cartSubtract", Cart::subtract);
        s.route("/api/web/goods/editCartGoodsSku", Cart::editSku);
        s.route("/api/web/goods/delCart", Cart::delete);
        s.route("/api/web/user/collection/collectGoodsById", Cart::collect);
        s.route("/api/web/user/collection/getPage", Cart::collections);
        s.route("/api/web/user/collection/deleteByIds", Cart::deleteCollections);
        s.route("/api/web/user/collection/cartGoodMoveCollect", Cart::moveLostToCollections);
        s.route("/api/web/order/buyImmediatelyConfirmOrder", Cart::buyNowCheck);
        s.route("/api/web/order/cartGoSettlement", Cart::cartSettleCheck);
    }

    /** Every integer in text: "[12,15]", "12,15" and "12" all work. */
    public static List<Integer> ids(String text) {
        List<Integer> list = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) {
            list.add(Integer.parseInt(m.group()));
        }
        return list;
    }

    private static int positive(String number) {
        try {
            int n = Integer.parseInt(number);
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new ApiError(400, "数量格式错误");
    }

    /** A cart row is lost when its goods is off the shelf or its SKU is gone. */
    static boolean lost(State st, CartItem c) {
        Goods g = st.goods.get(c.goodsId);
        return g == null || g.status != 0 || g.sku(c.skuId) == null;
    }

    private static CartItem row(State st, User u, int cartId) {
        for (CartItem c : st.cartOf(u)) {
            if (c.id == cartId) {
                return c;
            }
        }
        throw new ApiError(400, "购物车中没有该商品");
    }

    private static JsonObject rowJson(Req r, CartItem c) {
        Goods g = r.state.goods.get(c.goodsId);
        Sku sku = g == null ? null : g.sku(c.skuId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("goodsId", c.goodsId);
        o.addProperty("skuId", Integer.parseInt(c.skuId));
        o.addProperty("title", g == null ? "" : g.title);
        o.addProperty("content", g == null ? "" : g.content);
        o.addProperty("icon", r.server.url(sku != null ? sku.icon : g == null ? "" : g.icon));
        String propValue = sku == null ? "" : g.propValue(sku);
        o.addProperty("propValue", propValue.endsWith(";") ? propValue.substring(0, propValue.length() - 1) : propValue);
        o.addProperty("price", sku == null ? 0 : sku.price);
        o.addProperty("discountPrice", sku == null ? 0 : sku.discountPrice);
        o.addProperty("isDiscount", g != null && g.discount ? 1 : 0);
        o.addProperty("giftPackage", g != null && g.gift ? 1 : 0);
        o.addProperty("number", sku == null ? 0 : sku.number);
        o.addProperty("cartNumber", c.number);
        return o;
    }

    private static Object list(Req r) {
        User u = r.user();
        JsonArray cartList = new JsonArray();
        JsonArray loseList = new JsonArray();
        List<CartItem> rows = r.state.cartOf(u);
        for (int i = rows.size() - 1; i >= 0; i--) {
            CartItem c = rows.get(i);
            (lost(r.state, c) ? loseList : cartList).add(rowJson(r, c));
        }
        return Json.obj("cartList", cartList, "loseList", loseList);
    }

    /** The SKU named by skuId, or the goods' default SKU when skuId is empty. */
    private static Sku skuOf(Req r, Goods g) {
        String skuId = r.str("skuId");
        Sku sku = skuId.isEmpty() ? g.defaultSku() : g.sku(skuId);
        if (sku == null) {
            throw new ApiError(400, "商品规格不存在");
        }
        return sku;
    }

    private static Object add(Req r, int number, boolean set) {
        User u = r.user();
        Goods g = r.state.goods(r.requiredInt("goodsId", "商品id"));
        if (g.status != 0) {
            throw new ApiError(600, "商品已下架");
        }
        Sku sku = skuOf(r, g);
        CartItem row = null;
        for (CartItem c : r.state.cartOf(u)) {
            if (c.skuId.equals(sku.skuId)) {
                row = c;
            }
        }
        int total = number + (row == null || set ? 0 : row.number);
        if (total > sku.number) {
            throw new ApiError(400, "库存不足");
        }
        if (row == null) {
            row = new CartItem();
            row.id = r.state.nextId();
            row.userId = u.id;
            row.goodsId = g.id;
            row.skuId = sku.skuId;
            r.state.cart.add(row);
        }
        row.number = total;
        row.time = System.currentTimeMillis();
        return Reply.make(200, "加入购物车成功", null);
    }

    /** One less of the SKU (or, with no skuId, of the goods' latest row); a row at 0 is removed. */
    private static Object subtract(Req r) {
        User u = r.user();
        int goodsId = r.requiredInt("goodsId", "商品id");
        String skuId = r.str("skuId");
        CartItem row = null;
        for (CartItem c : r.state.cartOf(u)) {
            if (c.goodsId == goodsId && (skuId.isEmpty() || c.skuId.equals(skuId))) {
                row = c;
            }
        }
        if (row == null) {
            throw new ApiError(400, "购物车中没有该商品");
        }
        row.number--;
        if (row.number <= 0) {
            r.state.cart.remove(row);
        }
        return Reply.make(200, "操作成功", null);
    }

    /** Changes a row's SKU and count; a row of the same SKU already there takes it over. */
    private static Object editSku(Req r) {
        User u = r.user();
        CartItem row = row(r.state, u, r.intParam("cartId", 0));
        Goods g = r.state.goods(row.goodsId);
        Sku sku = g.sku(r.required("skuId", "商品规格"));
        if (sku == null) {
            throw new ApiError(400, "商品规格不存在");
        }
        int number = positive(r.required("number", "数量"));
        CartItem same = null;
        for (CartItem c : r.state.cartOf(u)) {
            if (c != row && c.skuId.equals(sku.skuId)) {
                same = c;
            }
        }
        int total = number + (same == null ? 0 : same.number);
        if (total > sku.number) {
            throw new ApiError(400, "库存不足");
        }
        if (same != null) {
            r.state.cart.remove(row);
            row = same;
        }
        row.skuId = sku.skuId;
        row.number = total;
        return Reply.make(200, "修改成功", null);
    }

    private static Object delete(Req r) {
        User u = r.user();
        List<Integer> ids = ids(r.str("ids"));
        if (ids.isEmpty()) {
            throw new ApiError(400, "请选择要删除的商品");
        }
        for (Integer id : ids) {
            r.state.cart.remove(row(r.state, u, id));
        }
        return Reply.make(200, "删除成功", null);
    }

    // ---- collections ----

    private static State.Collection collection(State st, User u, int goodsId) {
        for (State.Collection c : st.collections) {
            if (c.userId == u.id && "goods".equals(c.kind) && c.goodsId == goodsId) {
                return c;
            }
        }
        return null;
    }

    private static void addCollection(State st, User u, Goods g, String skuId) {
        State.Collection c = new State.Collection();
        c.id = st.nextId();
        c.userId = u.id;
        c.kind = "goods";
        c.goodsId = g.id;
        c.skuId = skuId;
        c.time = System.currentTimeMillis();
        st.collections.add(c);
    }

    /** Collects the SKU's goods, or uncollects it when it is already collected. */
    private static Object collect(Req r) {
        User u = r.user();
        String skuId = r.required("skuId", "商品规格");
        Goods g = r.state.goodsOfSku(skuId);
        if (g == null) {
            throw new ApiError(400, "商品不存在");
        }
        State.Collection c = collection(r.state, u, g.id);
        if (c != null) {
            r.state.collections.remove(c);
            return Reply.make(200, "已取消收藏", null);
        }
        addCollection(r.state, u, g, skuId);
        return Reply.make(200, "收藏成功", null);
    }

    private static Object collections(Req r) {
        User u = r.user();
        List<State.Collection> mine = new ArrayList<>();
        for (State.Collection c : r.state.collections) {
            if (c.userId == u.id && "goods".equals(c.kind)) {
                mine.add(0, c);
            }
        }
        JsonArray a = new JsonArray();
        for (State.Collection c : State.page(mine, r.pageNumber(), r.pageSize())) {
            Goods g = r.state.goods.get(c.goodsId);
            Sku sku = g.sku(c.skuId);
            if (sku == null) {
                sku = g.defaultSku();
            }
            JsonObject o = Json.obj("id", c.id, "goodsId", g.id, "skuId", Integer.parseInt(sku.skuId),
                    "title", g.title, "content", g.content, "icon", r.server.url(g.icon),
                    "price", sku.price, "discountPrice", sku.discountPrice, "isDiscount", g.discount ? 1 : 0,
                    "giftPackage", g.gift ? 1 : 0, "status", g.status == 0 ? 2 : 1);
            a.add(o);
        }
        return Json.obj("list", a, "totalPage", Catalog.pageCount(mine.size(), r.pageSize()));
    }

    /** Deletes collection entries by id (goods or tree ones). */
    private static Object deleteCollections(Req r) {
        User u = r.user();
        List<Integer> ids = ids(r.str("ids"));
        if (ids.isEmpty()) {
            throw new ApiError(400, "请选择要删除的收藏");
        }
        Iterator<State.Collection> it = r.state.collections.iterator();
        int removed = 0;
        while (it.hasNext()) {
            State.Collection c = it.next();
            if (c.userId == u.id && ids.contains(c.id)) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiError(400, "收藏不存在");
        }
        return Reply.make(200, "删除成功", null);
    }

    /** Moves the lost cart rows of the given SKUs to the collections. */
    private static Object moveLostToCollections(Req r) {
        User u = r.user();
        List<String> skuIds = new ArrayList<>();
        for (Integer id : ids(r.str("skuIds"))) {
            skuIds.add(String.valueOf(id));
        }
        if (skuIds.isEmpty()) {
            throw new ApiError(400, "没有失效商品");
        }
        for (CartItem c : r.state.cartOf(u)) {
            if (skuIds.contains(c.skuId)) {
                Goods g = r.state.goods.get(c.goodsId);
                if (g != null && collection(r.state, u, g.id) == null) {
                    addCollection(r.state, u, g, c.skuId);
                }
                r.state.cart.remove(c);
            }
        }
        return Reply.make(200, "已移入收藏", null);
    }

    // ---- settlement checks ----

    /** The settlement summary of (sku, number) lines: total, rows, red flowers on offer. */
    static JsonObject settlement(Req r, User u, List<Sku> skus, List<Integer> numbers) {
        if (u.payPwdHash == null) {
            throw new ApiError(204, "请先设置支付密码");
        }
        JsonArray items = new JsonArray();
        double total = 0;
        double flowerable = 0;
        for (int i = 0; i < skus.size(); i++) {
            Sku sku = skus.get(i);
            Goods g = r.state.goodsOfSku(sku.skuId);
            int n = numbers.get(i);
            if (g.status != 0) {
                throw new ApiError(600, g.title + " 已下架");
            }
            if (n > sku.number) {
                throw new ApiError(400, g.title + " 库存不足");
            }
            String propValue = g.propValue(sku);
            items.add(Json.obj("goodsId", g.id, "skuId", sku.skuId, "icon", r.server.url(sku.icon), "title", g.title,
                    "content", g.content, "propValue", propValue.substring(0, Math.max(0, propValue.length() - 1)),
                    "price", sku.price, "discountPrice", sku.discountPrice, "number", n, "giftPackage", g.gift ? 1 : 0));
            total += sku.discountPrice * n;
            if (g.redFlower) {
                flowerable += sku.discountPrice * n * 0.1;
            }
        }
        double flowers = Math.min(u.redFlower, Orders.round2(flowerable));
        return Json.obj("total", Orders.round2(total), "item", items,
                "redFlowerMoneyCount", flowers, "redFlowerNumber", u.redFlower);
    }

    /** goodsItems: [{"skuId":"10101","number":"2"}]. */
    private static Object buyNowCheck(Req r) {
        User u = r.user();
        JsonArray lines = r.requiredJson("goodsItems", "商品", JsonArray.class);
        List<Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            String skuId = line.has("skuId") ? line.get("skuId").getAsString() : "";
            Goods g = r.state.goodsOfSku(skuId);
            if (g == null) {
                throw new ApiError(400, "商品规格不存在");
            }
            skus.add(g.sku(skuId));
            numbers.add(positive(line.has("number") ? line.get("number").getAsString() : ""));
        }
        if (skus.isEmpty()) {
            throw new ApiError(400, "请选择商品");
        }
        return settlement(r, u, skus, numbers);
    }

    /** cartIdList: "[12,15]". */
    private static Object cartSettleCheck(Req r) {
        User u = r.user();
        List<Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (Integer id : ids(r.str("cartIdList"))) {
            CartItem c = row(r.state, u, id);
            if (lost(r.state, c)) {
                throw new ApiError(400, "所选商品已失效");
            }
            skus.add(r.state.goods.get(c.goodsId).sku(c.skuId));
            numbers.add(c.number);
        }
        if (skus.isEmpty()) {
            throw new ApiError(400, "请选择要结算的商品");
        }
        return settlement(r, u, skus, numbers);
    }
}
