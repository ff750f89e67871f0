/*
 * Part of the stand-in shop server (not the real one): its in-memory state, seeded from seed.json.
 * Every handler runs while holding this object's monitor, so plain collections are enough.
 * Areas added later keep their own records here (one list or map per kind, public fields).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class User {
        public int id;
        public String uuid;
        public String phone;
        public String nickName;
        public String avatar;
        public String salt;
        public String pwdHash;
        public String payPwdHash;
        public String inviteCode;
        public int inviterId;
        public double balance;
        /** Red flowers, counted as money. */
        public double redFlower;
        /** "yyyy-MM-dd" of the last sign-in, or null. */
        public String lastSignDay;
        public String realName;
        public String idCardNo;
        /** As MyInformationBean reads it: 1 none, 2 under review, 3 refused, 11 / 12 verified. */
        public int realNameState = 1;
        public long createTime;
        /** Shipping addresses; the addresses area keeps them, orders read the default. */
        public List<Address> addresses = new ArrayList<>();
        /** Bank cards (the wallet area). */
        public List<BankCard> cards = new ArrayList<>();
        /** Agent level 1 to 3, 0 for a plain user (the commission area). */
        public int agentLevel;
        /** Commission already carried over to the balance. */
        public double commissionCarried;
        /** When the user last listed the notifications; the unread count is of those made after it. */
        public long noticesSeen;

        public boolean checkPassword(String password) {
            return pwdHash != null && pwdHash.equals(Crypto.hash(salt, password));
        }

        public void setPassword(String password) {
            pwdHash = Crypto.hash(salt, password);
        }

        public boolean checkPayPassword(String password) {
            return payPwdHash != null && payPwdHash.equals(Crypto.hash(salt, "pay:" + password));
        }

        public void setPayPassword(String password) {
            payPwdHash = Crypto.hash(salt, "pay:" + password);
        }
    }

    /** A shipping address; type 1 is the default, as AddressListBean reads it. */
    public static class Address {
        public int id;
        public String name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String detail;
        public int type;

        /** Province, city, district and detail run together, as the lists show it. */
        public String full() {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{province, city, district, detail}) {
                if (part != null) {
                    sb.append(part);
                }
            }
            return sb.toString();
        }
    }

    public static class Category {
        public int id;
        public String name;
        public String icon;
        /** Shown in the home tab's category switch. */
        public boolean home;
    }

    public static class PropValue {
        public String pvId;
        public String pvName;
    }

    public static class Prop {
        public String pid;
        public String pname;
        public List<PropValue> value = new ArrayList<>();
    }

    public static class Sku {
        public String skuId;
        /** Value ids, e.g. ["1", "5"], one per prop in prop order. */
        public List<String> values = new ArrayList<>();
        public double price;
        public double discountPrice;
        public int number;
        public String icon;
    }

    public static class Comment {
        public int id;
        public String nickName;
        public String avatar;
        /** 1 good, 2 medium, 3 bad. */
        public int level;
        public int star;
        public String content;
        public List<String> pics = new ArrayList<>();
        public String skuId;
        public String time;
    }

    public static class Goods {
        public int id;
        public int categoryId;
        public String title;
        public String content;
        public String icon;
        public List<String> pics = new ArrayList<>();
        public List<String> detailPics = new ArrayList<>();
        public String movie;
        public int sales;
        /** 0 on sale, 1 off the shelf. */
        public int status;
        public boolean hot;
        public boolean discount;
        public boolean gift;
        /** Today's selection on the home tab. */
        public boolean selected;
        public boolean recommend;
        /** Red flowers (points) can pay part of it. */
        public boolean redFlower;
        /** Shipped free of postage (the search filter). */
        public boolean freePostage;
        public List<Prop> props = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();

        public Sku sku(String skuId) {
            for (Sku s : skus) {
                if (s.skuId.equals(skuId)) {
                    return s;
                }
            }
            return null;
        }

        /** The first SKU in stock, else the first one. */
        public Sku defaultSku() {
            for (Sku s : skus) {
                if (s.number > 0) {
                    return s;
                }
            }
            return skus.isEmpty() ? null : skus.get(0);
        }

        public int stock() {
            int n = 0;
            for (Sku s : skus) {
                n += s.number;
            }
            return n;
        }

        /** "pid:pvId;pid:pvId" of a SKU. */
        public String propPath(Sku sku) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < props.size() && i < sku.values.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(props.get(i).pid).append(':').append(sku.values.get(i));
            }
            return sb.toString();
        }

        /** "pname:pvName;pname:pvName;" of a SKU (with the trailing ';' the app cuts off). */
        public String propValue(Sku sku) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < props.size() && i < sku.values.size(); i++) {
                sb.append(props.get(i).pname).append(':').append(valueName(props.get(i), sku.values.get(i))).append(';');
            }
            return sb.toString();
        }

        /** "红色 大果" : the SKU's value names. */
        public String specText(Sku sku) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < props.size() && i < sku.values.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(valueName(props.get(i), sku.values.get(i)));
            }
            return sb.toString();
        }

        private static String valueName(Prop prop, String pvId) {
            for (PropValue v : prop.value) {
                if (v.pvId.equals(pvId)) {
                    return v.pvName;
                }
            }
            return pvId;
        }
    }

    public static class CartItem {
        public int id;
        public int userId;
        public int goodsId;
        public String skuId;
        public int number;
        public long time;
    }

    public static class Collection {
        public int id;
        public int userId;
        /** "goods" or "tree". */
        public String kind;
        public int goodsId;
        public String skuId;
        public long time;
    }

    /** An order; the orders area fills in the rest. status: 0 closed, 1 wait pay, 2 wait send, 3 shipped, 4 done. */
    public static class Order {
        public int id;
        public int userId;
        public int status;
        public boolean evaluated;
        // the rest is kept by the orders area (Orders.java)
        public String orderNo;
        public List<OrderItem> items = new ArrayList<>();
        public String name;
        public String phone;
        public String addrFull;
        public String backupBuy;
        public double goodsAmount;
        public double postage;
        public double redFlowerMoney;
        /** 1 no invoice, 2 invoice. */
        public int taxType = 1;
        public String invoiceTitle;
        public String taxNumber;
        /** "1" to "4" as picked when cancelled, "0" when closed unpaid. */
        public String cancelReason;
        public String paymentName;
        public long createTime;
        public long payTime;
        public long sendTime;
        public long finishTime;
        public boolean extended;
        public String deliveryName;
        public String deliveryNo;
        /** Tracking entries, oldest first. */
        public List<Track> tracking = new ArrayList<>();
    }

    /** One goods line of an order; its id is the dtId the evaluation names. */
    public static class OrderItem {
        public int id;
        public int goodsId;
        public String skuId;
        public String title;
        public String spec;
        public String icon;
        public double discountPrice;
        public int number;
        /** The buyer's comment once evaluated. */
        public Comment comment;
    }

    public static class Track {
        public long time;
        public String text;
    }

    /** A bank card of a user; fastPay once bound for quick pay with the bank's SMS code. */
    public static class BankCard {
        public int id;
        public int bankId;
        public String cardNo;
        public String holder;
        public boolean fastPay;
        /** The quick-pay binding under way: the phone the bank's code went to and its sequence number. */
        public String bindPhone;
        public String bindSeqNo;
    }

    /** A recharge begun through an outside payment (WeChat, the H5 gateway); paid only when it is. */
    public static class Recharge {
        public int id;
        public int userId;
        /** "wechat", "h5". */
        public String channel;
        public double amount;
        public String prepayId;
        public boolean paid;
        public long time;
    }

    /** One line of a user's wallet log; available is the balance after it. */
    public static class AccountLog {
        public int userId;
        public String title;
        /** 1 in, 2 out. */
        public int direction;
        public double amount;
        public double available;
        public long time;
    }

    public static class RedFlowerLog {
        public int userId;
        public String title;
        public long time;
        /** 1 gained, 2 spent. */
        public int direction;
        public double amount;
    }

    public static class Sms {
        public String phone;
        public String purpose;
        public String code;
        public long time;
    }

    final ShopServer server;
    /** The whole seed file, for the sections read as plain JSON (banners, notices, trees, ...). */
    public JsonObject seed = new JsonObject();

    public final List<User> users = new ArrayList<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final Map<String, String> captchas = new HashMap<>();
    /** purpose + ":" + phone -> the last code sent. */
    public final Map<String, Sms> sms = new HashMap<>();
    public final Map<String, Sms> lastSms = new HashMap<>();

    public final List<Category> categories = new ArrayList<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final List<String> hotSearches = new ArrayList<>();
    /** Keyword -> how often it was searched (feeds the hot searches). */
    public final Map<String, Integer> searchCounts = new HashMap<>();
    public final List<CartItem> cart = new ArrayList<>();
    public final List<Collection> collections = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** Uploaded pictures: path ("/upload/...") -> bytes. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final List<RedFlowerLog> redFlowerLogs = new ArrayList<>();
    public final List<AccountLog> accountLogs = new ArrayList<>();
    public final List<Recharge> recharges = new ArrayList<>();
    /** Bought trees (the trees area). */
    public final List<Trees.TreeOrder> treeOrders = new ArrayList<>();
    /** Chat messages and lottery draws (the social area). */
    public final List<Social.ChatMessage> chats = new ArrayList<>();
    public final List<Social.LotteryDraw> lotteryDraws = new ArrayList<>();

    private int nextId = 1000;

    State(ShopServer server) {
        this.server = server;
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    void load(String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the seed file " + path, e);
        }
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("phone").getAsString(), o.get("password").getAsString());
            if (o.has("nickName")) {
                u.nickName = o.get("nickName").getAsString();
            }
            if (o.has("inviteCode")) {
                u.inviteCode = o.get("inviteCode").getAsString();
            }
            if (o.has("payPassword")) {
                u.setPayPassword(o.get("payPassword").getAsString());
            }
            if (o.has("balance")) {
                Wallet.book(this, u, "初始余额", 1, o.get("balance").getAsDouble());
            }
            if (o.has("redFlower")) {
                u.redFlower = o.get("redFlower").getAsDouble();
            }
        }
        List<Category> cats = ShopServer.Json.GSON.fromJson(array("categories"), new TypeToken<List<Category>>() { }.getType());
        categories.addAll(cats);
        List<Goods> list = ShopServer.Json.GSON.fromJson(array("goods"), new TypeToken<List<Goods>>() { }.getType());
        for (Goods g : list) {
            goods.put(g.id, g);
            for (Comment c : g.comments) {
                if (c.id == 0) {
                    c.id = nextId();
                }
            }
        }
        for (JsonElement e : array("hotSearches")) {
            hotSearches.add(e.getAsString());
        }
    }

    /** A seed section as an array ([] when absent). */
    public JsonArray array(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A seed section as an object ({} when absent). */
    public JsonObject object(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public User newUser(String phone, String password) {
        User u = new User();
        u.id = users.size() + 1;
        u.uuid = Crypto.randomHex(16);
        u.phone = phone;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.avatar = "/img/avatar.png";
        u.salt = Crypto.newSalt();
        u.setPassword(password);
        u.inviteCode = "F" + (100000 + u.id);
        u.createTime = System.currentTimeMillis();
        users.add(u);
        return u;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByInviteCode(String code) {
        for (User u : users) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    public Goods goods(int id) {
        Goods g = goods.get(id);
        if (g == null) {
            throw new ShopServer.ApiError(400, "商品不存在");
        }
        return g;
    }

    public Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The goods owning a SKU id, or null. */
    public Goods goodsOfSku(String skuId) {
        for (Goods g : goods.values()) {
            if (g.sku(skuId) != null) {
                return g;
            }
        }
        return null;
    }

    public List<CartItem> cartOf(User u) {
        List<CartItem> list = new ArrayList<>();
        for (CartItem c : cart) {
            if (c.userId == u.id) {
                list.add(c);
            }
        }
        return list;
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The items of page pageNumber (from 1) of pageSize. */
    public static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        int from = Math.min(all.size(), (pageNumber - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return new ArrayList<>(all.subList(from, to));
    }
}
