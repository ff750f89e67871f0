/*
 * Part of the stand-in shop server (not the real one): checkout and orders. Freight, submitting an
 * order (from the cart or buy-now), the order check the confirm screen polls, paying from the balance
 * with the pay password (outside payments stay unpaid here: there is no payment gateway), the order
 * lists by state, search, detail, cancel, delete, extend and confirm receipt, logistics with its
 * tracking page, evaluation and the comments of an order, and the picture upload (doUploadH5).
 *
 * Order states: 0 closed, 1 wait pay, 2 wait send, 3 shipped, 4 done. Time moves them too, checked
 * whenever an order is read: unpaid for 30 minutes closes it, the stand-in seller ships a paid order
 * after SHIP_AFTER_MILLIS (tests call ship() instead of waiting), and a shipped order is received
 * after 10 days (13 when extended).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.CartItem;
import server.State.Goods;
import server.State.Order;
import server.State.OrderItem;
import server.State.Sku;
import server.State.User;

public class Orders {

    static final long PAY_TIMEOUT_MILLIS = 30 * 60 * 1000L;
    static final long SHIP_AFTER_MILLIS = 2 * 60 * 1000L;
    static final long RECEIVE_MILLIS = 10 * 24 * 3600 * 1000L;
    static final long EXTEND_MILLIS = 3 * 24 * 3600 * 1000L;
    /** Goods of this total ship free; otherwise 10 yuan, 20 to the far west. */
    static final double FREE_POSTAGE_OVER = 99;
    static final String COURIER = "顺丰速运";
    private static final String[] STATUS_TEXT = {"交易关闭", "等待买家付款", "等待卖家发货", "卖家已发货", "交易成功"};

    static void register(ShopServer s) {
        s.route("/api/web/order/changeAddressAndRecalcFee", Orders::freight);
        s.route("/api/web/order/cartSubmitOrder", Orders::submitFromCart);
        s.route("/api/web/order/buyImmediatelySubmitOrder", Orders::submitBuyNow);
        s.route("/api/web/order/getOrderInfoForPayByOrderNo", Orders::checkOrder);
        s.route("/api/web/member/balance/payOrder", Orders::payFromBalance);
        s.route("/api/web/qyfPay/orderPayH5", Orders::outsidePay);
        s.route("/api/web/order/orderList", Orders::list);
        s.route("/api/web/order/search", Orders::search);
        s.route("/api/web/order/orderDetail", Orders::detail);
        s.route("/api/web/order/cancelOrder", Orders::cancel);
        s.route("/api/web/order/delete", Orders::delete);
        s.route("/api/web/order/extend", Orders::extend);
        s.route("/api/web/order/confirmation", Orders::confirmReceipt);
        s.route("/api/web/order/lookLogistics", Orders::logistics);
        s.route("/logistics/track", Orders::trackingPage);
        s.route("/api/web/order/doComment", Orders::toEvaluate);
        s.route("/api/web/order/publishComment", Orders::publishComments);
        s.route("/api/web/order/lookComment", Orders::comments);
        s.route("/api/web/upload/doUploadH5", Orders::upload);
        s.routePrefix("/upload/", Orders::uploaded);
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    // ---- time ----

    /** Applies what time has done to the order: closing, shipping, receiving. */
    static void refresh(State st, Order o) {
        long now = System.currentTimeMillis();
        if (o.status == 1 && now > o.createTime + PAY_TIMEOUT_MILLIS) {
            close(st, o, "0");
        }
        if (o.status == 2 && now > o.payTime + SHIP_AFTER_MILLIS) {
            ship(st, o);
        }
        if (o.status == 3 && now > o.sendTime + RECEIVE_MILLIS + (o.extended ? EXTEND_MILLIS : 0)) {
            receive(o);
        }
    }

    /** The seller ships a paid order: courier, tracking number, first tracking entries. */
    public static void ship(State st, Order o) {
        if (o.status != 2) {
            throw new IllegalStateException("order " + o.orderNo + " is not waiting to be sent");
        }
        o.status = 3;
        o.sendTime = System.currentTimeMillis();
        o.deliveryName = COURIER;
        o.deliveryNo = "SF" + Crypto.randomDigits(12);
        track(o, "商家已发货，包裹已交给" + COURIER + "，运单号 " + o.deliveryNo);
        track(o, COURIER + "已揽收，正发往 " + o.addrFull);
    }

    private static void receive(Order o) {
        o.status = 4;
        o.finishTime = System.currentTimeMillis();
        track(o, "已签收，感谢使用" + COURIER);
    }

    private static void track(Order o, String text) {
        State.Track t = new State.Track();
        t.time = System.currentTimeMillis();
        t.text = text;
        o.tracking.add(t);
    }

    /** Closes an unpaid order and puts its goods back in stock. */
    private static void close(State st, Order o, String reason) {
        o.status = 0;
        o.cancelReason = reason;
        for (OrderItem it : o.items) {
            Goods g = st.goods.get(it.goodsId);
            Sku sku = g == null ? null : g.sku(it.skuId);
            if (sku != null) {
                sku.number += it.number;
            }
        }
    }

    // ---- checkout ----

    private static State.Address address(User u, String id) {
        for (State.Address a : u.addresses) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new ApiError(400, "请选择收货地址");
    }

    /** goodsItems: [{"skuId":"10101","number":"2"}], into skus and numbers. */
    private static void lines(Req r, List<Sku> skus, List<Integer> numbers) {
        JsonArray a = r.requiredJson("goodsItems", "商品", JsonArray.class);
        for (JsonElement e : a) {
            JsonObject line = e.getAsJsonObject();
            String skuId = line.has("skuId") ? line.get("skuId").getAsString() : "";
            Goods g = r.state.goodsOfSku(skuId);
            int n;
            try {
                n = line.has("number") ? Integer.parseInt(line.get("number").getAsString()) : 0;
            } catch (NumberFormatException ex) {
                n = 0;
            }
            if (g == null || n <= 0) {
                throw new ApiError(400, "商品格式错误");
            }
            skus.add(g.sku(skuId));
            numbers.add(n);
        }
        if (skus.isEmpty()) {
            throw new ApiError(400, "请选择商品");
        }
    }

    private static double goodsAmount(List<Sku> skus, List<Integer> numbers) {
        double total = 0;
        for (int i = 0; i < skus.size(); i++) {
            total += skus.get(i).discountPrice * numbers.get(i);
        }
        return round2(total);
    }

    static double postage(State st, State.Address a, List<Sku> skus, double goodsAmount) {
        boolean free = goodsAmount >= FREE_POSTAGE_OVER;
        if (!free) {
            free = true;
            for (Sku sku : skus) {
                free &= st.goodsOfSku(sku.skuId).freePostage;
            }
        }
        if (free) {
            return 0;
        }
        String province = a.province == null ? "" : a.province;
        return province.startsWith("新疆") || province.startsWith("西藏") ? 20 : 10;
    }

    private static Object freight(Req r) {
        User u = r.user();
        List<Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        lines(r, skus, numbers);
        State.Address a = address(u, r.str("addressId"));
        double amount = goodsAmount(skus, numbers);
        double postage = postage(r.state, a, skus, amount);
        return Json.obj("postage", postage, "total", round2(amount + postage));
    }

    private static double money(String text, String label) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ApiError(400, label + "格式错误");
        }
    }

    /** Checks and creates an order of the lines; the shared part of both submits. */
    private static Order create(Req r, User u, List<Sku> skus, List<Integer> numbers, String addressId,
                                String backup, String total) {
        JsonObject check = Cart.settlement(r, u, skus, numbers);
        State.Address a = address(u, addressId);
        double amount = goodsAmount(skus, numbers);
        double postage = postage(r.state, a, skus, amount);
        if (Math.abs(money(r.required(total, "订单金额"), "订单金额") - (amount + postage)) > 0.005) {
            throw new ApiError(400, "订单金额有变化，请重新确认订单");
        }
        double flowers = r.str("redFlowerTotal").isEmpty() ? 0 : money(r.str("redFlowerTotal"), "抵扣金额");
        if (flowers < 0 || flowers > check.get("redFlowerMoneyCount").getAsDouble() + 0.005) {
            throw new ApiError(400, "种树宝抵扣金额错误");
        }
        int taxType = r.intParam("taxType", 1);
        if (taxType == 2 && (r.str("invoiceTitle").isEmpty() || r.str("taxNumber").isEmpty())) {
            throw new ApiError(400, "请填写发票抬头和税号");
        }
        Order o = new Order();
        o.id = r.state.nextId();
        o.userId = u.id;
        o.status = 1;
        o.createTime = System.currentTimeMillis();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + o.id;
        o.name = a.name;
        o.phone = a.phone;
        o.addrFull = a.full();
        o.backupBuy = backup;
        o.goodsAmount = amount;
        o.postage = postage;
        o.redFlowerMoney = round2(flowers);
        o.taxType = taxType == 2 ? 2 : 1;
        o.invoiceTitle = o.taxType == 2 ? r.str("invoiceTitle") : null;
        o.taxNumber = o.taxType == 2 ? r.str("taxNumber") : null;
        for (int i = 0; i < skus.size(); i++) {
            Sku sku = skus.get(i);
            Goods g = r.state.goodsOfSku(sku.skuId);
            OrderItem it = new OrderItem();
            it.id = r.state.nextId();
            it.goodsId = g.id;
            it.skuId = sku.skuId;
            it.title = g.title;
            it.spec = g.specText(sku);
            it.icon = sku.icon != null ? sku.icon : g.icon;
            it.discountPrice = sku.discountPrice;
            it.number = numbers.get(i);
            sku.number -= it.number;
            o.items.add(it);
        }
        r.state.orders.add(o);
        return o;
    }

    /** cartIdList "[12,15]": the cart rows become the order and leave the cart. */
    private static Object submitFromCart(Req r) {
        User u = r.user();
        List<CartItem> rows = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (Integer id : Cart.ids(r.str("cartIdList"))) {
            CartItem row = null;
            for (CartItem c : r.state.cartOf(u)) {
                if (c.id == id) {
                    row = c;
                }
            }
            if (row == null || Cart.lost(r.state, row)) {
                throw new ApiError(400, "购物车商品已变化，请重新结算");
            }
            rows.add(row);
            skus.add(r.state.goods.get(row.goodsId).sku(row.skuId));
            numbers.add(row.number);
        }
        if (rows.isEmpty()) {
            throw new ApiError(400, "请选择要结算的商品");
        }
        Order o = create(r, u, skus, numbers, r.str("addressId"), r.str("userBackUp"), "totalFee");
        r.state.cart.removeAll(rows);
        return Json.obj("orderNo", o.orderNo);
    }

    private static Object submitBuyNow(Req r) {
        User u = r.user();
        List<Sku> skus = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        lines(r, skus, numbers);
        Order o = create(r, u, skus, numbers, r.str("addrId"), r.str("backupBuy"), "total");
        return Json.obj("orderNo", o.orderNo);
    }

    /** Orders are made at once here, so a known number is always created. */
    private static Object checkOrder(Req r) {
        User u = r.user();
        String no = r.required("orderNo", "订单号");
        for (Order o : r.state.orders) {
            if (o.userId == u.id && no.equals(o.orderNo)) {
                refresh(r.state, o);
                return Json.obj("orderIsCreated", true, "orderId", o.id, "totalFee", payAmount(o));
            }
        }
        throw new ApiError(400, "订单不存在");
    }

    // ---- payment ----

    static double payAmount(Order o) {
        return round2(o.goodsAmount + o.postage - o.redFlowerMoney);
    }

    /** The user's order named by the orderId parameter, brought up to date. */
    static Order order(Req r, User u) {
        return order(r.state, u, r.requiredInt("orderId", "订单id"));
    }

    static Order order(State st, User u, int id) {
        for (Order o : st.orders) {
            if (o.id == id && o.userId == u.id) {
                refresh(st, o);
                return o;
            }
        }
        throw new ApiError(400, "订单不存在");
    }

    private static void checkPayPassword(Req r, User u, String field) {
        if (u.payPwdHash == null) {
            throw new ApiError(400, "请先设置支付密码");
        }
        if (!u.checkPayPassword(r.server.crypto.decrypt(r.str(field), "支付密码"))) {
            throw new ApiError(400, "支付密码错误");
        }
    }

    private static Object payFromBalance(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (o.status != 1) {
            throw new ApiError(400, o.status == 0 ? "订单已关闭" : "订单已支付");
        }
        checkPayPassword(r, u, "encryptPayPwd");
        double amount = payAmount(o);
        if (u.balance + 0.005 < amount) {
            throw new ApiError(400, "账户余额不足，请先充值");
        }
        if (u.redFlower + 0.005 < o.redFlowerMoney) {
            throw new ApiError(400, "种树宝余额不足");
        }
        u.balance = round2(u.balance - amount);
        o.status = 2;
        o.payTime = System.currentTimeMillis();
        o.paymentName = "余额支付";
        State.AccountLog log = new State.AccountLog();
        log.userId = u.id;
        log.title = "订单支付 " + o.orderNo;
        log.direction = 2;
        log.amount = amount;
        log.available = u.balance;
        log.time = o.payTime;
        r.state.accountLogs.add(log);
        if (o.redFlowerMoney > 0) {
            u.redFlower = round2(u.redFlower - o.redFlowerMoney);
            State.RedFlowerLog flowers = new State.RedFlowerLog();
            flowers.userId = u.id;
            flowers.title = "订单抵扣 " + o.orderNo;
            flowers.time = o.payTime;
            flowers.direction = 2;
            flowers.amount = o.redFlowerMoney;
            r.state.redFlowerLogs.add(flowers);
        }
        for (OrderItem it : o.items) {
            Goods g = r.state.goods.get(it.goodsId);
            if (g != null) {
                g.sales += it.number;
            }
        }
        return Reply.make(200, "支付成功", o.orderNo);
    }

    /** Alipay, WeChat and quick pay go through an outside gateway, which the stand-in has not. */
    private static Object outsidePay(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (o.status != 1) {
            throw new ApiError(400, o.status == 0 ? "订单已关闭" : "订单已支付");
        }
        return "<html><head><meta charset=\"utf-8\"></head><body style=\"font-family:sans-serif;padding:16px\">"
                + "<h3>订单 " + H5Pages.esc(o.orderNo) + "</h3><p>应付 ¥" + Catalog.money(payAmount(o)) + "</p>"
                + "<p>本服务没有接入第三方支付，订单仍为待付款，请返回后使用余额支付。</p></body></html>";
    }

    // ---- lists, search, detail ----

    private static JsonObject listItem(Req r, User u, Order o) {
        JsonArray items = new JsonArray();
        for (OrderItem it : o.items) {
            items.add(Json.obj("title", it.title, "content", it.spec, "icon", r.server.url(it.icon),
                    "discountPrice", it.discountPrice, "number", it.number));
        }
        return Json.obj("id", o.id, "orderNo", o.orderNo, "status", o.status, "payAmount", payAmount(o),
                "discountAmount", round2(o.goodsAmount + o.postage), "postage", o.postage,
                "availableAmount", u.balance, "isExtend", o.extended ? 1 : 2, "isComment", o.evaluated ? 1 : 2,
                "goodsItems", items);
    }

    private static Object page(Req r, User u, List<Order> found, int pageNumber, int pageSize) {
        JsonArray a = new JsonArray();
        for (Order o : State.page(found, pageNumber, pageSize)) {
            a.add(listItem(r, u, o));
        }
        return Json.obj("item", a, "pageCount", Catalog.pageCount(found.size(), pageSize));
    }

    /** status 0 all, 1 wait pay, 2 wait send, 3 shipped, 4 done and not yet evaluated; newest first. */
    private static Object list(Req r) {
        User u = r.user();
        int status = r.intParam("status", 0);
        List<Order> found = new ArrayList<>();
        for (Order o : r.state.orders) {
            if (o.userId != u.id) {
                continue;
            }
            refresh(r.state, o);
            if (status == 0 || (o.status == status && (status != 4 || !o.evaluated))) {
                found.add(0, o);
            }
        }
        return page(r, u, found, r.pageNumber(), r.pageSize());
    }

    /** pagerParams: {"pageNumber":1,"pageSize":10,"lk_val":"苹果"}: the order number or a goods title. */
    private static Object search(Req r) {
        User u = r.user();
        JsonObject p = r.requiredJson("pagerParams", "搜索条件", JsonObject.class);
        String word = p.has("lk_val") && !p.get("lk_val").isJsonNull() ? p.get("lk_val").getAsString().trim() : "";
        if (word.isEmpty()) {
            throw new ApiError(400, "请输入订单号或商品名称");
        }
        List<Order> found = new ArrayList<>();
        for (Order o : r.state.orders) {
            if (o.userId != u.id) {
                continue;
            }
            refresh(r.state, o);
            boolean match = o.orderNo.contains(word);
            for (OrderItem it : o.items) {
                match |= it.title.contains(word);
            }
            if (match) {
                found.add(0, o);
            }
        }
        int pageNumber = p.has("pageNumber") ? Math.max(1, p.get("pageNumber").getAsInt()) : 1;
        int pageSize = p.has("pageSize") ? Math.max(1, p.get("pageSize").getAsInt()) : 10;
        return page(r, u, found, pageNumber, pageSize);
    }

    private static Object detail(Req r) {
        User u = r.user();
        Order o = order(r, u);
        JsonArray items = new JsonArray();
        for (OrderItem it : o.items) {
            Goods g = r.state.goods.get(it.goodsId);
            boolean invalid = g == null || g.status != 0 || g.sku(it.skuId) == null;
            items.add(Json.obj("goodsId", it.goodsId, "skuId", Integer.parseInt(it.skuId), "title", it.title,
                    "content", it.spec, "icon", r.server.url(it.icon), "discountPrice", it.discountPrice,
                    "number", it.number, "isInvalid", invalid ? 1 : 0));
        }
        JsonObject d = Json.obj("orderNo", o.orderNo, "status", o.status, "statusFormatter", STATUS_TEXT[o.status],
                "cancelReason", o.cancelReason, "timeOutPay", State.time(o.createTime + PAY_TIMEOUT_MILLIS),
                "createTime", State.time(o.createTime), "timePay", o.payTime == 0 ? null : State.time(o.payTime),
                "paymentName", o.paymentName, "name", o.name, "phone", o.phone, "addrFull", o.addrFull,
                "backupBuy", o.backupBuy, "goodsDiscountAmount", o.goodsAmount, "postage", o.postage,
                "discountAmount", round2(o.goodsAmount + o.postage), "payAmount", payAmount(o),
                "redFlowerMoney", o.redFlowerMoney, "taxType", o.taxType, "invoiceTitle", o.invoiceTitle,
                "taxNumber", o.taxNumber, "isExtend", o.extended ? 1 : 2, "isComment", o.evaluated ? 1 : 2,
                "goodsItems", items);
        return Json.obj("detail", d);
    }

    // ---- order actions ----

    /** type: the reason picked, 1 to 4. */
    private static Object cancel(Req r) {
        User u = r.user();
        Order o = order(r, u);
        int type = r.intParam("type", 0);
        if (type < 1 || type > 4) {
            throw new ApiError(400, "请选择取消原因");
        }
        if (o.status != 1) {
            throw new ApiError(400, "只能取消待付款的订单");
        }
        close(r.state, o, String.valueOf(type));
        return Reply.make(200, "订单已取消", null);
    }

    private static Object delete(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (o.status != 0 && o.status != 4) {
            throw new ApiError(400, "只能删除已关闭或已完成的订单");
        }
        r.state.orders.remove(o);
        return Reply.make(200, "删除成功", null);
    }

    private static Object extend(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (o.status != 3) {
            throw new ApiError(400, "只有已发货的订单可以延长收货");
        }
        if (o.extended) {
            throw new ApiError(400, "每笔订单只能延长一次");
        }
        o.extended = true;
        return Reply.make(200, "延长收货成功", null);
    }

    private static Object confirmReceipt(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (o.status != 3) {
            throw new ApiError(400, "订单不是待收货状态");
        }
        checkPayPassword(r, u, "payPwd");
        receive(o);
        return Reply.make(200, "确认收货成功", null);
    }

    // ---- logistics ----

    private static Object logistics(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (o.deliveryNo == null) {
            throw new ApiError(400, "订单还未发货");
        }
        return Json.obj("icon", r.server.url("/img/courier-sf.png"), "deliveryName", o.deliveryName,
                "deliveryNo", o.deliveryNo, "queryUrl", r.server.url("/logistics/track?no=" + o.deliveryNo));
    }

    /** The courier's tracking page of a parcel number, newest entry first. */
    private static Object trackingPage(Req r) {
        String no = r.str("no");
        for (Order o : r.state.orders) {
            if (no.equals(o.deliveryNo)) {
                refresh(r.state, o);
                StringBuilder body = new StringBuilder("<p>" + H5Pages.esc(o.deliveryName) + " " + H5Pages.esc(no) + "</p><ul>");
                for (int i = o.tracking.size() - 1; i >= 0; i--) {
                    State.Track t = o.tracking.get(i);
                    body.append("<li><p style=\"color:#999\">").append(State.time(t.time)).append("</p><p>")
                            .append(H5Pages.esc(t.text)).append("</p></li>");
                }
                return H5Pages.page("物流详情", body.append("</ul>").toString());
            }
        }
        return H5Pages.page("物流详情", "<p>没有查到该运单</p>");
    }

    // ---- evaluation ----

    private static void checkCanEvaluate(Order o) {
        if (o.status != 4) {
            throw new ApiError(400, "确认收货后才能评价");
        }
        if (o.evaluated) {
            throw new ApiError(400, "该订单已评价");
        }
    }

    private static Object toEvaluate(Req r) {
        User u = r.user();
        Order o = order(r, u);
        checkCanEvaluate(o);
        JsonArray items = new JsonArray();
        for (OrderItem it : o.items) {
            items.add(Json.obj("dtId", it.id, "icon", r.server.url(it.icon)));
        }
        return Json.obj("item", items);
    }

    /** commentContent: [{orderId, dtId, content, score, images:[url]}], one per goods of the order. */
    private static Object publishComments(Req r) {
        User u = r.user();
        JsonArray a = r.requiredJson("commentContent", "评价", JsonArray.class);
        Map<OrderItem, State.Comment> made = new HashMap<>();
        List<Order> orders = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject c = e.getAsJsonObject();
            Order o = order(r.state, u, c.has("orderId") ? c.get("orderId").getAsInt() : 0);
            checkCanEvaluate(o);
            OrderItem item = null;
            for (OrderItem it : o.items) {
                if (c.has("dtId") && it.id == c.get("dtId").getAsInt()) {
                    item = it;
                }
            }
            if (item == null) {
                throw new ApiError(400, "评价的商品不在订单中");
            }
            int score = c.has("score") ? c.get("score").getAsInt() : 0;
            if (score < 1 || score > 5) {
                throw new ApiError(400, "请为商品打分");
            }
            List<String> pics = new ArrayList<>();
            if (c.has("images") && c.get("images").isJsonArray()) {
                for (JsonElement img : c.getAsJsonArray("images")) {
                    String path = img.getAsString();
                    if (r.server.baseUrl() != null && path.startsWith(r.server.baseUrl())) {
                        path = path.substring(r.server.baseUrl().length());
                    }
                    if (!r.state.uploads.containsKey(path)) {
                        throw new ApiError(400, "图片不存在，请重新上传");
                    }
                    pics.add(path);
                }
            }
            if (pics.size() > 3) {
                throw new ApiError(400, "每件商品最多三张图片");
            }
            State.Comment comment = new State.Comment();
            comment.nickName = u.nickName;
            comment.avatar = u.avatar;
            comment.level = score >= 4 ? 1 : score == 3 ? 2 : 3;
            comment.star = score;
            comment.content = c.has("content") && !c.get("content").isJsonNull() ? c.get("content").getAsString().trim() : "";
            comment.pics = pics;
            comment.skuId = item.skuId;
            made.put(item, comment);
            if (!orders.contains(o)) {
                orders.add(o);
            }
        }
        if (orders.isEmpty()) {
            throw new ApiError(400, "请填写评价");
        }
        for (Order o : orders) {
            for (OrderItem it : o.items) {
                if (!made.containsKey(it)) {
                    throw new ApiError(400, "请评价订单中的每件商品");
                }
            }
        }
        String now = State.time(System.currentTimeMillis());
        for (Map.Entry<OrderItem, State.Comment> e : made.entrySet()) {
            State.Comment c = e.getValue();
            c.id = r.state.nextId();
            c.time = now;
            e.getKey().comment = c;
            Goods g = r.state.goods.get(e.getKey().goodsId);
            if (g != null) {
                g.comments.add(0, c);
            }
        }
        for (Order o : orders) {
            o.evaluated = true;
        }
        return Reply.make(200, "评价成功", null);
    }

    /** The comments of an evaluated order, as LookCommentBean reads them. */
    private static Object comments(Req r) {
        User u = r.user();
        Order o = order(r, u);
        if (!o.evaluated) {
            throw new ApiError(400, "该订单还未评价");
        }
        JsonArray list = new JsonArray();
        for (OrderItem it : o.items) {
            State.Comment c = it.comment;
            if (c == null) {
                continue;
            }
            StringBuilder images = new StringBuilder();
            for (String p : c.pics) {
                images.append(images.length() > 0 ? "," : "").append(r.server.url(p));
            }
            list.add(Json.obj("nickName", c.nickName, "avatarUrl", r.server.url(c.avatar), "createTime", c.time,
                    "content", c.content, "images", images.toString(),
                    "orderDetail", Json.obj("icon", r.server.url(it.icon), "title", it.title, "content", it.spec,
                            "number", it.number), "replies", null));
        }
        return Json.obj("comments", list);
    }

    // ---- pictures ----

    /** file: "data:image/jpeg;base64,...". Answers the picture's address. */
    private static Object upload(Req r) {
        r.user();
        String file = r.required("file", "图片");
        int comma = file.indexOf(";base64,");
        if (!file.startsWith("data:image/") || comma < 0) {
            throw new ApiError(400, "图片格式错误");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(file.substring(comma + 8).replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "图片格式错误");
        }
        if (bytes.length == 0) {
            throw new ApiError(400, "图片不能为空");
        }
        if (bytes.length > 5 * 1024 * 1024) {
            throw new ApiError(400, "图片不能超过5M");
        }
        String path = "/upload/" + Crypto.randomHex(8) + ".jpg";
        r.state.uploads.put(path, bytes);
        return Json.obj("path", r.server.url(path));
    }

    private static Object uploaded(Req r) {
        byte[] bytes = r.state.uploads.get(r.path);
        if (bytes == null) {
            throw new ApiError(404, "图片不存在");
        }
        return Reply.raw("image/jpeg", bytes);
    }
}
