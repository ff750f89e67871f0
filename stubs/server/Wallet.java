/*
 * Part of the stand-in shop server (not the real one): shipping addresses (kept on the user record,
 * the default one first), bank cards (the banks on offer, adding a card, quick-pay binding with the
 * bank's SMS code, deleting), the wallet (balance and its log), recharges and withdrawal.
 *
 * No payment service is here: a recharge from a bank card of the user's is booked at once, while a
 * WeChat recharge and one through the H5 gateway are recorded and stay unpaid. A card added here
 * needs no back-office review. A withdrawal takes the amount off the balance at once.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.Address;
import server.State.BankCard;
import server.State.User;

/**
 * Routes the app's address, bank-card, wallet, recharge and withdrawal calls to handlers that read
 * and change the user record and the shared State directly. In this file, book is the one path
 * that moves the balance and writes its log.
 */
public class Wallet {

    /** The banks a card can be added for: id, name and the code the app picks the bank's icon by. */
    static final String[][] BANKS = {
            {"1", "中国银行", "BOC"},
            {"2", "中国工商银行", "ICBC"},
            {"3", "中国农业银行", "ABC"},
            {"4", "中国建设银行", "CCB"},
            {"5", "交通银行", "BOCOM"},
            {"6", "招商银行", "CMB"},
            {"7", "中国邮政储蓄银行", "PSBC"},
    };
    /** serviceFeeType 1: the withdrawal fee is this share of the amount. */
    static final double WITHDRAW_FEE_RATE = 0.006;
    static final String[] RECHARGE_AMOUNTS = {"50", "100", "200", "500", "1000", "2000"};

    static void register(ShopServer s) {
        s.route("/api/web/address/getAddrList", Wallet::addresses);
        s.route("/api/web/address/addAddress", r -> saveAddress(r, false));
        s.route("/api/web/address/addrModify", r -> saveAddress(r, true));
        s.route("/api/web/address/delAddr", Wallet::deleteAddress);
        s.route("/api/web/address/addrDetail", Wallet::addressDetail);
        s.route("/api/web/user/account/getBankList", Wallet::banks);
        s.route("/api/web/user/account/getBankCardPage", Wallet::cards);
        s.route("/api/web/user/account/getSmsForAddNewBankCard", Wallet::addCardSms);
        s.route("/api/web/user/account/addBankCard", Wallet::addCard);
        s.route("/api/web/user/account/delUserCard", Wallet::deleteCard);
        s.route("/api/web/qyfPay/sendSmsCode", Wallet::bindSms);
        s.route("/api/web/qyfPay/bindBank", Wallet::bind);
        s.route("/api/web/user/account/getWallet", Wallet::wallet);
        s.route("/api/web/user/account/getAccountLogPage", Wallet::wallet);
        s.route("/api/web/weChat/getPayAmountArray", Wallet::rechargeAmounts);
        s.route("/api/web/weChat/appRecharge", Wallet::weChatRecharge);
        s.route("/api/web/qyfPay/rechargePayH5", Wallet::h5Recharge);
        s.route("/api/web/member/llPay/recharge/payAndroid", Wallet::cardRecharge);
        s.route("/api/web/user/account/cashView", Wallet::withdrawView);
        s.route("/api/web/user/account/cashToCard", Wallet::withdraw);
    }


    /** Changes u's balance by amount (direction 1 in, 2 out) and logs it in the wallet. */
    public static void book(State st, User u, String title, int direction, double amount) {
        u.balance = Orders.round2(direction == 1 ? u.balance + amount : u.balance - amount);
        State.AccountLog log = new State.AccountLog();
        log.userId = u.id;
        log.title = title;
        log.direction = direction;
        log.amount = Orders.round2(amount);
        log.available = u.balance;
        log.time = System.currentTimeMillis();
        st.accountLogs.add(log);
    }

    /** A required amount of money: a number above 0 with at most two decimals. */
    static double amount(Req r, String label) {
        String v = r.required("amount", label);
        double d;
        try {
            d = Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, label + "格式错误");
        }
        if (!(d > 0) || d != Orders.round2(d)) {
            throw new ApiError(400, "请输入正确的" + label);
        }
        return d;
    }

    private static String phone(Req r, String name) {
        String phone = r.required(name, "手机号");
        if (!phone.matches("\\d{11}")) {
            throw new ApiError(400, "请输入正确的手机号码");
        }
        return phone;
    }

    // ---- addresses ----

    /** The user's addresses, the default first, then the newest first. */
    public static List<Address> addressesOf(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : u.addresses) {
            list.add(a.type == 1 ? 0 : list.size(), a);
        }
        // newest first after the default
        List<Address> rest = list.subList(list.isEmpty() || list.get(0).type != 1 ? 0 : 1, list.size());
        Collections.reverse(rest);
        return list;
    }

    private static Address address(Req r, User u) {
        int id = r.requiredInt("id", "地址id");
        for (Address a : u.addresses) {
            if (a.id == id) {
                return a;
            }
        }
        throw new ApiError(400, "收货地址不存在");
    }

    private static Object addresses(Req r) {
        User u = r.user();
        JsonArray list = new JsonArray();
        for (Address a : addressesOf(u)) {
            list.add(Json.obj("id", a.id, "name", a.name, "phone", a.phone, "addrFull", a.full(), "type", a.type));
        }
        return Json.obj("addrList", list);
    }

    /** Adds an address, or changes the one named by id; type 1 makes it the default. */
    private static Object saveAddress(Req r, boolean modify) {
        User u = r.user();
        Address a = modify ? address(r, u) : new Address();
        String name = r.required("name", "收货人");
        String phone = phone(r, "phone");
        if (r.str("province").isEmpty() || r.str("city").isEmpty()) {
            throw new ApiError(400, "请选择所在地区");
        }
        String detail = r.str("addrDetail").isEmpty() ? r.required("addrFull", "详细地址") : r.str("addrDetail");
        a.name = name;
        a.phone = phone;
        a.province = r.str("province");
        a.city = r.str("city");
        a.district = r.str("area");
        a.detail = detail;
        a.type = "1".equals(r.str("type")) ? 1 : 2;
        if (a.type == 1) {
            for (Address other : u.addresses) {
                other.type = 2;
            }
            a.type = 1;
        }
        if (!modify) {
            a.id = r.state.nextId();
            u.addresses.add(a);
            return Reply.make(200, "新增收货地址成功", null);
        }
        return Reply.make(200, "修改成功", null);
    }

    private static Object deleteAddress(Req r) {
        User u = r.user();
        u.addresses.remove(address(r, u));
        return Reply.make(200, "删除成功", null);
    }

    private static Object addressDetail(Req r) {
        User u = r.user();
        Address a = address(r, u);
        return Json.obj("addr", Json.obj("id", a.id, "name", a.name, "phone", a.phone, "provinceName", a.province,
                "cityName", a.city, "areaName", a.district == null ? "" : a.district, "addrDetail", a.detail,
                "type", a.type));
    }

    // ---- bank cards ----

    static String[] bank(int bankId) {
        for (String[] b : BANKS) {
            if (b[0].equals(String.valueOf(bankId))) {
                return b;
            }
        }
        return null;
    }

    private static BankCard card(Req r, User u, String name) {
        String v = r.str(name);
        if (v.isEmpty()) {
            throw new ApiError(400, "请选择银行卡");
        }
        for (BankCard c : u.cards) {
            if (String.valueOf(c.id).equals(v)) {
                return c;
            }
        }
        throw new ApiError(400, "银行卡不存在");
    }

    /** "中国银行(尾号1234)". */
    static String cardLabel(BankCard c) {
        return bank(c.bankId)[1] + "(尾号" + c.cardNo.substring(c.cardNo.length() - 4) + ")";
    }

    private static Object banks(Req r) {
        r.user();
        JsonArray list = new JsonArray();
        for (String[] b : BANKS) {
            list.add(Json.obj("id", Integer.parseInt(b[0]), "name", b[1]));
        }
        return Json.obj("list", list);
    }

    private static Object cards(Req r) {
        User u = r.user();
        JsonArray list = new JsonArray();
        for (BankCard c : State.page(u.cards, r.pageNumber(), r.pageSize())) {
            String[] b = bank(c.bankId);
            list.add(Json.obj("id", c.id, "cardNo", c.cardNo, "bankName", b[1],
                    "bankIcon", r.server.url("/img/bank_" + b[2] + ".png"), "bankCode", b[2]));
        }
        return Json.obj("list", list, "totalPage", Catalog.pageCount(u.cards.size(), r.pageSize()));
    }

    private static void verified(User u) {
        if (u.realNameState != 11 && u.realNameState != 12) {
            throw new ApiError(400, "请先实名认证");
        }
    }

    private static Object addCardSms(Req r) {
        r.user();
        Accounts.send(r.state, phone(r, "phone"), "addBankCard");
        return Reply.make(200, "验证码已发送", null);
    }

    private static Object addCard(Req r) {
        User u = r.user();
        verified(u);
        String cardNo = r.required("cardNo", "银行卡号");
        if (!cardNo.matches("\\d{12,30}")) {
            throw new ApiError(400, "请输入正确的银行卡号");
        }
        if (r.str("bankId").isEmpty() || !r.str("bankId").matches("\\d+") || bank(Integer.parseInt(r.str("bankId"))) == null) {
            throw new ApiError(400, "请选择银行");
        }
        String holder = r.str("realName");
        if (!holder.isEmpty() && !holder.equals(u.realName)) {
            throw new ApiError(400, "持卡人须与实名认证的姓名一致");
        }
        for (BankCard c : u.cards) {
            if (c.cardNo.equals(cardNo)) {
                throw new ApiError(400, "该银行卡已添加");
            }
        }
        BankCard c = new BankCard();
        c.id = r.state.nextId();
        c.bankId = Integer.parseInt(r.str("bankId"));
        c.cardNo = cardNo;
        c.holder = u.realName;
        u.cards.add(c);
        return Reply.make(200, "添加银行卡成功", null);
    }

    private static Object deleteCard(Req r) {
        User u = r.user();
        u.cards.remove(card(r, u, "cardId"));
        return Reply.make(200, "删除成功", null);
    }

    /** The bank "sends" its code for binding card bankId (a card of the user's) for quick pay. */
    private static Object bindSms(Req r) {
        User u = r.user();
        BankCard c = card(r, u, "bankId");
        c.bindPhone = phone(r, "phone");
        c.bindSeqNo = Crypto.randomDigits(12);
        Accounts.send(r.state, c.bindPhone, "bindBank");
        return Json.obj("seqNo", c.bindSeqNo);
    }

    private static Object bind(Req r) {
        User u = r.user();
        BankCard c = card(r, u, "bankId");
        String code = r.required("smsCode", "验证码");
        if (c.bindSeqNo == null || !c.bindSeqNo.equals(r.str("seqNo"))) {
            throw new ApiError(400, "请先获取验证码");
        }
        Accounts.checkSms(r.state, c.bindPhone, "bindBank", code);
        c.fastPay = true;
        c.bindSeqNo = null;
        return Reply.make(200, "绑定成功", null);
    }

    // ---- wallet and recharge ----

    private static Object wallet(Req r) {
        User u = r.user();
        List<State.AccountLog> mine = new ArrayList<>();
        for (State.AccountLog l : r.state.accountLogs) {
            if (l.userId == u.id) {
                mine.add(0, l);
            }
        }
        JsonArray list = new JsonArray();
        for (State.AccountLog l : State.page(mine, r.pageNumber(), r.pageSize())) {
            list.add(Json.obj("txTitle", l.title, "direction", l.direction, "amount", l.amount,
                    "createTime", State.time(l.time), "available", l.available));
        }
        return Json.obj("balance", u.balance, "totalPage", Catalog.pageCount(mine.size(), r.pageSize()), "list", list);
    }

    private static Object rechargeAmounts(Req r) {
        User u = r.user();
        boolean bound = false;
        for (BankCard c : u.cards) {
            bound |= c.fastPay;
        }
        JsonArray amounts = new JsonArray();
        for (String a : RECHARGE_AMOUNTS) {
            amounts.add(a);
        }
        return Json.obj("rechargeFlag", 1, "bankFlag", bound ? 1 : 0, "amountArray", amounts, "aliPayAmountArray", amounts);
    }

    private static State.Recharge recharge(Req r, User u, String channel, double amount) {
        State.Recharge rc = new State.Recharge();
        rc.id = r.state.nextId();
        rc.userId = u.id;
        rc.channel = channel;
        rc.amount = amount;
        rc.time = System.currentTimeMillis();
        r.state.recharges.add(rc);
        return rc;
    }

    /** A WeChat prepay order: the app hands it to the WeChat app, which is the one to pay it. */
    private static Object weChatRecharge(Req r) {
        User u = r.user();
        State.Recharge rc = recharge(r, u, "wechat", amount(r, "充值金额"));
        rc.prepayId = "wx" + Crypto.randomHex(14);
        String nonce = Crypto.randomHex(16);
        long timestamp = rc.time / 1000;
        // This stub signs only the prepay id, nonce and timestamp. A WeChat Pay app-pay sign is
        // taken over all the sorted pay fields, including appid, partnerid, prepayid, package,
        // noncestr and timestamp, together with the merchant key.
        String sign = Crypto.hash("wechat", rc.prepayId + nonce + timestamp).toUpperCase();
        // The reply leaves out the appid and package fields that WeChat Pay's app-pay parameters
        // carry.
        return Json.obj("partnerid", "1900000109", "prepayid", rc.prepayId, "noncestr", nonce,
                "timestamp", timestamp, "sign", sign);
    }

    /** The H5 gateway's page: there is no gateway here, so the recharge is recorded and stays unpaid. */
    private static Object h5Recharge(Req r) {
        User u = r.user();
        String payType = r.required("payType", "支付方式");
        State.Recharge rc = recharge(r, u, "h5", amount(r, "充值金额"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head>"
                + "<body style=\"font-family:sans-serif;padding:16px\"><h2>收银台</h2><p>充值金额: "
                + Catalog.money(rc.amount) + " 元 (支付方式 " + H5Pages.esc(payType) + ")</p>"
                + "<p>支付网关暂不可用，本次充值未完成。</p></body></html>";
    }

    /** A recharge paid from one of the user's bank cards. */
    private static Object cardRecharge(Req r) {
        User u = r.user();
        BankCard c = card(r, u, "cardId");
        double amount = amount(r, "充值金额");
        book(r.state, u, "充值-" + cardLabel(c), 1, amount);
        return Reply.make(200, "充值成功", null);
    }

    // ---- withdrawal ----

    private static Object withdrawView(Req r) {
        User u = r.user();
        if (u.cards.isEmpty()) {
            throw new ApiError(400, "请先绑定银行卡");
        }
        BankCard c = u.cards.get(0);
        String[] b = bank(c.bankId);
        return Json.obj("availableAmount", u.balance, "serviceFeeType", 1, "serviceFee", WITHDRAW_FEE_RATE,
                "cardId", c.id, "cardNo", c.cardNo, "bankName", b[1], "bankCode", b[2]);
    }

    private static Object withdraw(Req r) {
        User u = r.user();
        verified(u);
        BankCard c = card(r, u, "cardId");
        double amount = amount(r, "提现金额");
        if (amount > u.balance) {
            throw new ApiError(400, "提现金额超过可用余额");
        }
        if (u.payPwdHash == null) {
            throw new ApiError(400, "请先设置支付密码");
        }
        if (!u.checkPayPassword(r.server.crypto.decrypt(r.str("encryptPayPwd"), "支付密码"))) {
            throw new ApiError(400, "支付密码错误");
        }
        book(r.state, u, "提现-" + cardLabel(c) + " 手续费" + Catalog.money(Orders.round2(amount * WITHDRAW_FEE_RATE)), 2, amount);
        return Reply.make(200, "申请提现成功", null);
    }
}
