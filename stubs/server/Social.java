/*
 * Part of the stand-in shop server (not the real one): invitations (the invite code, the register link
 * its QR code holds, the invited users), the agents' commission (a share of their invited users' paid
 * orders, by agent level; carried over to the balance), the user's notifications (made from what
 * happened: a friend registered with the invite code, an order shipped, a lottery prize), the
 * customer-service chat (the seed's chatAdmins, whose greeting opens every thread; the stand-in has no
 * operator, so the service's replies are those kept in state.chats), the collected trees and the lucky
 * wheel (the seed's lottery: its period, the spending that earns one draw and 16 prizes with weights;
 * a negative prize id is a no-win slot).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.User;

public class Social {

    /** One chat message between a user and a service admin. */
    public static class ChatMessage {
        public int id;
        public int userId;
        public int adminId;
        /** False for the service's replies. */
        public boolean fromUser;
        /** 1 text, 2 picture. */
        public int contentType;
        public String content;
        public long time;
    }

    /** One turn of the lucky wheel and the prize it gave (a negative id: no win). */
    public static class LotteryDraw {
        public int id;
        public int userId;
        public String actUuid;
        public int prizeId;
        public String prizeName;
        public long time;
    }

    /** A paid order or tree order: when and how much. */
    private static class Payment {
        final long time;
        final double amount;

        Payment(long time, double amount) {
            this.time = time;
            this.amount = amount;
        }
    }

    private static final Random RANDOM = new Random();
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(ShopServer s) {
        JsonArray agents = s.state.object("agency").getAsJsonArray("agents");
        for (JsonElement e : agents == null ? new JsonArray() : agents) {
            User u = s.state.userByPhone(e.getAsJsonObject().get("phone").getAsString());
            if (u != null) {
                u.agentLevel = e.getAsJsonObject().get("agentLevel").getAsInt();
            }
        }
        s.route("/api/web/user/invite/getInviteCode", Social::inviteCode);
        s.route("/api/web/user/invite/getInvitePage", Social::invitees);
        s.route("/login/register", Social::registerPage);
        s.route("/api/web/user/agent/getMyAgentInfo", Social::commissions);
        s.route("/api/web/user/account/carryOver", Social::carryOver);
        s.route("/api/web/member/notice/getList", Social::notifications);
        s.route("/api/web/member/chat/getChatList", Social::chatList);
        s.route("/api/web/member/chat/getChatMsgList", Social::chatMessages);
        s.route("/api/web/member/chat/sendChatMsg", Social::sendChat);
        s.route("/api/web/user/collection/getTreePage", Social::treeCollections);
        s.route("/api/web/lottery/listJson", Social::prizes);
        s.route("/api/web/lottery/isHavaLotteryTime", Social::lotteryTime);
        s.route("/api/web/lottery/haveUserNum", r -> drawsLeft(r.state, r.user(), lottery(r)));
        s.route("/api/web/lottery/startLottery", Social::draw);
        s.route("/api/web/lottery/winningRecordAll", r -> draws(r, null));
        s.route("/api/web/lottery/winningRecord", r -> draws(r, r.user()));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }


    /** Pages of pageSize for total items; 0 when there are none. */
    private static int pages(int total, int pageSize) {
        return (total + pageSize - 1) / pageSize;
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            throw new ApiError(500, "时间格式错误: " + s);
        }
    }

    private static List<User> invited(State st, User u) {
        List<User> list = new ArrayList<>();
        for (User f : st.users) {
            if (f.inviterId == u.id) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingLong((User f) -> f.createTime).thenComparingInt(f -> f.id).reversed());
        return list;
    }

    /** The user's paid orders and trees (closed orders left out). */
    private static List<Payment> payments(State st, User u) {
        List<Payment> list = new ArrayList<>();
        for (State.Order o : st.orders) {
            if (o.userId == u.id && o.payTime > 0 && o.status != 0) {
                list.add(new Payment(o.payTime, Orders.payAmount(o)));
            }
        }
        for (Trees.TreeOrder t : st.treeOrders) {
            if (t.userId == u.id && t.payTime > 0) {
                list.add(new Payment(t.payTime, t.payAmount));
            }
        }
        return list;
    }

    // ---- invitations ----

    private static Object inviteCode(Req r) {
        User u = r.user();
        return Json.obj("serverUrl", r.server.url("/"), "inviteCode", u.inviteCode);
    }

    private static Object invitees(Req r) {
        List<User> all = invited(r.state, r.user());
        JsonArray a = new JsonArray();
        for (User f : State.page(all, r.pageNumber(), r.pageSize())) {
            a.add(Json.obj("inviteName", f.nickName, "inviteAvatarUrl", r.server.url(f.avatar),
                    "inviteTime", State.time(f.createTime)));
        }
        return Json.obj("list", a, "totalPage", Catalog.pageCount(all.size(), r.pageSize()));
    }

    /** The page the invite link (and its QR code) opens. */
    private static Object registerPage(Req r) {
        User inviter = r.state.userByInviteCode(r.str("inviteCode"));
        if (inviter == null) {
            return H5Pages.page("邀请码不存在", "<p>该邀请码不存在，请向好友重新索取。</p>");
        }
        return H5Pages.page("注册", "<p>" + H5Pages.esc(inviter.nickName) + " 邀请您注册</p><p>邀请码："
                + H5Pages.esc(inviter.inviteCode) + "</p><p>在应用的注册页填写该邀请码即可注册。</p>");
    }

    // ---- commission ----

    private static User agent(Req r) {
        User u = r.user();
        if (u.agentLevel <= 0) {
            throw new ApiError(400, "您还未成为代理商");
        }
        return u;
    }

    /** The agent's commission entries, newest first: name, createTime, commission. */
    private static List<JsonObject> commissionRows(State st, User agent) {
        JsonArray rates = st.object("agency").getAsJsonArray("rates");
        double rate = rates == null || agent.agentLevel > rates.size() ? 0 : rates.get(agent.agentLevel - 1).getAsDouble();
        List<JsonObject> rows = new ArrayList<>();
        for (User f : invited(st, agent)) {
            for (Payment p : payments(st, f)) {
                rows.add(Json.obj("name", f.nickName, "createTime", State.time(p.time),
                        "commission", Orders.round2(p.amount * rate)));
            }
        }
        rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        return rows;
    }

    private static double total(List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject o : rows) {
            sum += o.get("commission").getAsDouble();
        }
        return Orders.round2(sum);
    }

    private static Object commissions(Req r) {
        User u = agent(r);
        List<JsonObject> rows = commissionRows(r.state, u);
        double total = total(rows);
        JsonArray a = new JsonArray();
        for (JsonObject o : State.page(rows, r.pageNumber(), r.pageSize())) {
            a.add(o);
        }
        return Json.obj("totalCommission", total, "available", Orders.round2(total - u.commissionCarried),
                "totalPage", Catalog.pageCount(rows.size(), r.pageSize()), "list", a);
    }

    /** Moves the commission not yet carried over to the balance. */
    private static Object carryOver(Req r) {
        User u = agent(r);
        double available = Orders.round2(total(commissionRows(r.state, u)) - u.commissionCarried);
        if (available < 0.01) {
            throw new ApiError(400, "暂无可转出的佣金");
        }
        u.commissionCarried = Orders.round2(u.commissionCarried + available);
        u.balance = Orders.round2(u.balance + available);
        State.AccountLog log = new State.AccountLog();
        log.userId = u.id;
        log.title = "佣金转入余额";
        log.direction = 1;
        log.amount = available;
        log.available = u.balance;
        log.time = System.currentTimeMillis();
        r.state.accountLogs.add(log);
        return Reply.make(200, "佣金已转入余额", null);
    }

    // ---- notifications ----

    private static JsonObject notice(long time, String title, String content) {
        return Json.obj("title", title, "content", content, "createTime", State.time(time), "txType", 1,
                "txTitle", "", "txContent", "", "txPicUrl", "");
    }

    private static Object notifications(Req r) {
        User u = r.user();
        List<JsonObject> all = notices(r, u, 0);
        u.noticesSeen = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (JsonObject o : State.page(all, r.pageNumber(), r.pageSize())) {
            a.add(o);
        }
        return Json.obj("list", a, "totalPage", pages(all.size(), r.pageSize()));
    }

    /** u's notifications made after the time since, newest first. */
    static List<JsonObject> notices(Req r, User u, long since) {
        List<JsonObject> all = new ArrayList<>();
        for (User f : invited(r.state, u)) {
            if (f.createTime > since) {
                all.add(notice(f.createTime, "好友注册成功", "您邀请的好友" + f.nickName + "已注册成功"));
            }
        }
        for (State.Order o : r.state.orders) {
            if (o.userId == u.id && o.sendTime > since && !o.items.isEmpty()) {
                State.OrderItem first = o.items.get(0);
                String delivery = o.deliveryName == null ? "" : (o.deliveryName + " " + o.deliveryNo).trim();
                all.add(Json.obj("title", "订单已发货", "content", "订单编号：" + o.orderNo,
                        "createTime", State.time(o.sendTime), "txType", 2, "txTitle", first.title,
                        "txContent", delivery, "txPicUrl", r.server.url(first.icon)));
            }
        }
        for (LotteryDraw d : r.state.lotteryDraws) {
            if (d.userId == u.id && d.prizeId > 0 && d.time > since) {
                all.add(notice(d.time, "中奖通知", "恭喜您在大转盘抽奖中抽中" + d.prizeName + "，请等待客服联系"));
            }
        }
        all.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        return all;
    }

    // ---- customer-service chat ----

    private static JsonObject admin(Req r, int adminId) {
        for (JsonElement e : r.state.array("chatAdmins")) {
            if (e.getAsJsonObject().get("id").getAsInt() == adminId) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(400, "客服不存在");
    }

    /** The thread of u with the admin, oldest first: the admin's greeting, then the kept messages. */
    private static List<JsonObject> thread(Req r, User u, JsonObject admin) {
        int adminId = admin.get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        list.add(message(r, u, admin, false, 1, text(admin, "greeting"), u.createTime));
        List<ChatMessage> kept = new ArrayList<>();
        for (ChatMessage m : r.state.chats) {
            if (m.userId == u.id && m.adminId == adminId) {
                kept.add(m);
            }
        }
        kept.sort(Comparator.comparingLong((ChatMessage m) -> m.time).thenComparingInt(m -> m.id));
        for (ChatMessage m : kept) {
            list.add(message(r, u, admin, m.fromUser, m.contentType, m.content, m.time));
        }
        return list;
    }

    private static JsonObject message(Req r, User u, JsonObject admin, boolean fromUser, int contentType,
                                      String content, long time) {
        return Json.obj("adminId", admin.get("id").getAsInt(), "adminName", text(admin, "name"),
                "contentType", contentType, "content", content, "createTime", State.time(time),
                "userAvatarUrl", r.server.url(fromUser ? u.avatar : text(admin, "avatar")),
                "msgCreator", fromUser ? 1 : 2);
    }

    /** One row per service admin with the thread's last message, latest thread first. */
    private static Object chatList(Req r) {
        User u = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.state.array("chatAdmins")) {
            List<JsonObject> thread = thread(r, u, e.getAsJsonObject());
            rows.add(thread.get(thread.size() - 1));
        }
        rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        JsonArray a = new JsonArray();
        for (JsonObject o : State.page(rows, r.pageNumber(), r.pageSize())) {
            a.add(o);
        }
        return Json.obj("list", a, "totalSize", rows.size(), "totalPage", pages(rows.size(), r.pageSize()));
    }

    /** A page of one thread, newest first (the app turns it round). */
    private static Object chatMessages(Req r) {
        User u = r.user();
        List<JsonObject> thread = thread(r, u, admin(r, r.requiredInt("adminId", "客服")));
        List<JsonObject> newestFirst = new ArrayList<>();
        for (int i = thread.size() - 1; i >= 0; i--) {
            newestFirst.add(thread.get(i));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : State.page(newestFirst, r.pageNumber(), r.pageSize())) {
            a.add(o);
        }
        return Json.obj("list", a, "totalSize", thread.size(), "totalPage", pages(thread.size(), r.pageSize()));
    }

    private static Object sendChat(Req r) {
        User u = r.user();
        JsonObject admin = admin(r, r.requiredInt("adminId", "客服"));
        String content = r.required("content", "消息内容");
        int contentType = r.requiredInt("contentType", "消息类型");
        if (contentType != 1 && contentType != 2) {
            throw new ApiError(400, "消息类型错误");
        }
        ChatMessage m = new ChatMessage();
        m.id = r.state.nextId();
        m.userId = u.id;
        m.adminId = admin.get("id").getAsInt();
        m.fromUser = true;
        m.contentType = contentType;
        m.content = content;
        m.time = System.currentTimeMillis();
        r.state.chats.add(m);
        return Reply.make(200, "发送成功", null);
    }

    // ---- collected trees ----

    private static Object treeCollections(Req r) {
        User u = r.user();
        List<State.Collection> mine = new ArrayList<>();
        for (State.Collection c : r.state.collections) {
            if (c.userId == u.id && "tree".equals(c.kind) && Trees.tree(r.state, c.goodsId) != null) {
                mine.add(0, c);
            }
        }
        JsonArray a = new JsonArray();
        for (State.Collection c : State.page(mine, r.pageNumber(), r.pageSize())) {
            JsonObject t = Trees.tree(r.state, c.goodsId);
            long left = parseTime(text(t, "outageTime")) - System.currentTimeMillis();
            int days = Trees.ended(t) ? 0 : (int) Math.max(1, (left + DAY - 1) / DAY);
            a.add(Json.obj("id", c.id, "goodsId", c.goodsId, "title", text(t, "title"),
                    "icon", r.server.url(text(t, "icon")), "price", t.get("price").getAsDouble(),
                    "reserve", t.get("reserve").getAsInt(), "daysRemaining", days));
        }
        return Json.obj("list", a, "totalPage", Catalog.pageCount(mine.size(), r.pageSize()));
    }

    // ---- lucky wheel ----

    private static JsonObject lottery(Req r) {
        JsonObject l = r.state.object("lottery");
        if (!r.required("actUuid", "抽奖活动").equals(text(l, "actUuid"))) {
            throw new ApiError(400, "抽奖活动不存在");
        }
        return l;
    }

    /** The wheel's slots in order: id and name. */
    private static Object prizes(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : lottery(r).getAsJsonArray("prizes")) {
            a.add(Json.obj("id", e.getAsJsonObject().get("id").getAsInt(), "name", text(e.getAsJsonObject(), "name")));
        }
        return a;
    }

    private static Object lotteryTime(Req r) {
        JsonObject l = lottery(r);
        return Json.obj("startTime", text(l, "startTime"), "endTime", text(l, "endTime"),
                "conditions", text(l, "conditions"));
    }

    /** Draws earned by spending: one for each conditions yuan paid. */
    private static int drawsEarned(State st, User u, JsonObject l) {
        double spent = 0;
        for (Payment p : payments(st, u)) {
            spent += p.amount;
        }
        return (int) Math.floor(Orders.round2(spent) / l.get("conditions").getAsDouble());
    }

    private static int drawsLeft(State st, User u, JsonObject l) {
        int used = 0;
        for (LotteryDraw d : st.lotteryDraws) {
            if (d.userId == u.id && d.actUuid.equals(text(l, "actUuid"))) {
                used++;
            }
        }
        return Math.max(0, drawsEarned(st, u, l) - used);
    }

    /** state 2: not started, 3: ended; else the server picks the prize by weight and keeps the draw. */
    private static Object draw(Req r) {
        User u = r.user();
        JsonObject l = lottery(r);
        long now = System.currentTimeMillis();
        if (now < parseTime(text(l, "startTime"))) {
            return Reply.make(200, "抽奖活动还未开始", null).put("state", 2);
        }
        if (now > parseTime(text(l, "endTime"))) {
            return Reply.make(200, "抽奖活动已经结束", null).put("state", 3);
        }
        if (drawsLeft(r.state, u, l) == 0) {
            if (drawsEarned(r.state, u, l) == 0) {
                return Reply.make(600, "每消费" + text(l, "conditions") + "元可获得一次抽奖机会，快去商城购物吧",
                        text(l, "conditions"));
            }
            throw new ApiError(400, "您的抽奖机会已用完");
        }
        JsonArray prizes = l.getAsJsonArray("prizes");
        int sum = 0;
        for (JsonElement e : prizes) {
            sum += e.getAsJsonObject().get("weight").getAsInt();
        }
        int pick = RANDOM.nextInt(sum);
        JsonObject prize = null;
        for (JsonElement e : prizes) {
            prize = e.getAsJsonObject();
            pick -= prize.get("weight").getAsInt();
            if (pick < 0) {
                break;
            }
        }
        LotteryDraw d = new LotteryDraw();
        d.id = r.state.nextId();
        d.userId = u.id;
        d.actUuid = text(l, "actUuid");
        d.prizeId = prize.get("id").getAsInt();
        d.prizeName = text(prize, "name");
        d.time = now;
        r.state.lotteryDraws.add(d);
        return Reply.make(200, "抽奖成功", null).put("state", 1).put("goods", d.prizeId);
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** The prizes won by everyone (user null), or every draw of the user; newest first. */
    private static Object draws(Req r, User user) {
        JsonObject l = lottery(r);
        List<LotteryDraw> chosen = new ArrayList<>();
        for (LotteryDraw d : r.state.lotteryDraws) {
            if (d.actUuid.equals(text(l, "actUuid")) && (user == null ? d.prizeId > 0 : d.userId == user.id)) {
                chosen.add(0, d);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int size = r.pageSize();
        JsonArray a = new JsonArray();
        for (LotteryDraw d : State.page(chosen, page, size)) {
            User winner = null;
            for (User x : r.state.users) {
                if (x.id == d.userId) {
                    winner = x;
                }
            }
            a.add(Json.obj("realName", winner == null ? "" : masked(winner.phone), "name", d.prizeName,
                    "time", State.time(d.time)));
        }
        return Json.obj("item", a, "page", page, "total", Catalog.pageCount(chosen.size(), size));
    }
}
