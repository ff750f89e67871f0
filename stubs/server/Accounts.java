/*
 * Part of the stand-in shop server (not the real one): accounts and sessions, the public key, the
 * graphic captcha (a real PNG of the code it checks), SMS codes (no SMS service: each code "sent" is
 * kept and printed on the console), register, login, reset password, logout, the user's profile and
 * the system settings and articles the first screens read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import server.ShopServer.ApiError;
import server.ShopServer.Json;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.User;

public class Accounts {

    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000;

    static void register(ShopServer s) {
        s.route("/api/web/registLogin/getPubKey", r -> Json.obj("pubKey", r.server.crypto.publicKeyBase64()));
        s.route("/api/web/registLogin/getGraphicCode", Accounts::graphicCode);
        s.route("/api/web/registLogin/getSmsCodeForRegist", r -> sendSms(r, "regist"));
        s.route("/api/web/registLogin/getSmsCodeForResetPwd", r -> sendSms(r, "resetPwd"));
        s.route("/api/web/registLogin/register", Accounts::registerUser);
        s.route("/api/web/registLogin/doLogin", Accounts::login);
        s.route("/api/web/registLogin/resetPwd", Accounts::resetPwd);
        s.route("/api/web/registLogin/logout", Accounts::logout);
        s.route("/api/web/user/getUserBasicProfile", r -> profile(r, r.user()));
        s.route("/api/web/order/orderCount", Accounts::orderCount);
        s.route("/api/web/user/signRedFlower", Accounts::signIn);
        s.route("/api/web/user/redFlowerLog", Accounts::redFlowerLog);
        s.route("/api/web/chat/getChatImg", r -> r.server.url(r.state.object("settings").get("chatImg").getAsString()));
        s.route("/api/web/user/setPayPwd", Accounts::setPayPwd);
        s.route("/api/web/system/getNotifyUrl", r -> Json.obj("url", r.server.url("/pay/success")));
        s.route("/api/web/public/article/getRegiterProtocol", r -> Catalog.article(r, "registerProtocol"));
        s.route("/api/web/public/article/getServicePhone", r -> Catalog.article(r, "servicePhone"));
    }

    // ---- captcha and SMS ----

    private static Object graphicCode(Req r) throws IOException {
        String key = r.required("graphicCodeKey", "graphicCodeKey");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(Crypto.randomInt(CAPTCHA_CHARS.length())));
        }
        r.state.captchas.put(key, code.toString());
        return Reply.raw("image/png", captchaPng(code.toString()));
    }

    /** A 120x40 PNG showing code, with a few noise lines. */
    static byte[] captchaPng(String code) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(245, 245, 235));
        g.fillRect(0, 0, 120, 40);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + Crypto.randomInt(90), 150 + Crypto.randomInt(90), 150 + Crypto.randomInt(90)));
            g.drawLine(Crypto.randomInt(120), Crypto.randomInt(40), Crypto.randomInt(120), Crypto.randomInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(Crypto.randomInt(120), Crypto.randomInt(120), Crypto.randomInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 27, 29 + Crypto.randomInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String phone(Req r) {
        String phone = r.required("username", "手机号");
        if (!phone.matches("\\d{11}")) {
            throw new ApiError(400, "请输入正确的手机号");
        }
        return phone;
    }

    private static Object sendSms(Req r, String purpose) {
        String phone = phone(r);
        String key = r.required("graphicCodeKey", "图形验证码");
        String graphic = r.required("graphicCode", "图形验证码");
        String expected = r.state.captchas.get(key);
        if (expected == null || !expected.equalsIgnoreCase(graphic)) {
            throw new ApiError(400, "图形验证码错误");
        }
        User u = r.state.userByPhone(phone);
        if ("regist".equals(purpose) && u != null) {
            throw new ApiError(400, "该手机号已注册");
        }
        if ("resetPwd".equals(purpose) && u == null) {
            throw new ApiError(400, "该手机号未注册");
        }
        send(r.state, phone, purpose);
        return Reply.make(200, "验证码已发送", null);
    }

    /** "Sends" a new 6-digit code: keeps it and prints it on the console. Other areas use it too. */
    public static String send(State state, String phone, String purpose) {
        State.Sms sms = new State.Sms();
        sms.phone = phone;
        sms.purpose = purpose;
        sms.code = Crypto.randomDigits(6);
        sms.time = System.currentTimeMillis();
        state.sms.put(purpose + ":" + phone, sms);
        state.lastSms.put(phone, sms);
        System.out.println("[SMS] to " + phone + " (" + purpose + "): " + sms.code);
        return sms.code;
    }

    /** Checks and uses up the code last sent to phone for purpose; an error reply when it is wrong. */
    public static void checkSms(State state, String phone, String purpose, String code) {
        State.Sms sms = state.sms.get(purpose + ":" + phone);
        if (sms == null || System.currentTimeMillis() - sms.time > SMS_VALID_MILLIS) {
            throw new ApiError(400, "请先获取短信验证码");
        }
        if (!sms.code.equals(code)) {
            throw new ApiError(400, "短信验证码错误");
        }
        state.sms.remove(purpose + ":" + phone);
    }

    // ---- register, login, reset ----

    /** Decrypts the password and its confirmation and checks them as the app's own rule does. */
    static String newPassword(Req r, String field, String confirmField) {
        String pwd = r.server.crypto.decrypt(r.str(field), "密码");
        String confirm = r.server.crypto.decrypt(r.str(confirmField), "确认密码");
        if (!pwd.equals(confirm)) {
            throw new ApiError(400, "两次输入的密码不一致");
        }
        if (!pwd.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}")) {
            throw new ApiError(400, "登录密码由6-16个字母、数字组成");
        }
        return pwd;
    }

    private static Object registerUser(Req r) {
        String phone = phone(r);
        String password = newPassword(r, "encryptPwd", "encryptConfirmPwd");
        String inviteCode = r.required("inviteCode", "邀请码");
        String verifyCode = r.required("verifyCode", "短信验证码");
        if (!"1".equals(r.str("agreeProtocol"))) {
            throw new ApiError(400, "请先同意注册服务协议");
        }
        if (r.state.userByPhone(phone) != null) {
            throw new ApiError(400, "该手机号已注册");
        }
        User inviter = r.state.userByInviteCode(inviteCode);
        if (inviter == null) {
            throw new ApiError(400, "邀请码不存在");
        }
        checkSms(r.state, phone, "regist", verifyCode);
        User u = r.state.newUser(phone, password);
        u.inviterId = inviter.id;
        return Reply.make(200, "注册成功", null);
    }

    private static Object login(Req r) {
        String phone = r.required("username", "手机号");
        String password = r.server.crypto.decrypt(r.str("encryptPwd"), "密码");
        User u = r.state.userByPhone(phone);
        if (u == null) {
            throw new ApiError(400, "该手机号未注册");
        }
        if (!u.checkPassword(password)) {
            throw new ApiError(400, "账号或密码错误");
        }
        String sessionId = Crypto.randomHex(16);
        r.state.sessions.put(sessionId, u);
        return Reply.make(200, "登录成功", Json.obj("uuid", u.uuid, "sessionId", sessionId));
    }

    private static Object resetPwd(Req r) {
        String phone = phone(r);
        String password = newPassword(r, "encryptPwd", "encryptConfirmPwd");
        String verifyCode = r.required("verifyCode", "短信验证码");
        User u = r.state.userByPhone(phone);
        if (u == null) {
            throw new ApiError(400, "该手机号未注册");
        }
        checkSms(r.state, phone, "resetPwd", verifyCode);
        u.setPassword(password);
        endSessions(r.state, u);
        return Reply.make(200, "密码重置成功", null);
    }

    /** Ends every session of u (after a password change). */
    public static void endSessions(State state, User u) {
        Iterator<User> it = state.sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next() == u) {
                it.remove();
            }
        }
    }

    private static Object logout(Req r) {
        r.user();
        r.state.sessions.remove(r.str("sessionId"));
        return Reply.make(200, "已退出登录", null);
    }

    private static Object setPayPwd(Req r) {
        User u = r.user();
        String pwd = r.server.crypto.decrypt(r.str("encryptPayPwd"), "支付密码");
        if (!pwd.matches("\\d{6}")) {
            throw new ApiError(400, "支付密码为6位数字");
        }
        if (u.payPwdHash != null) {
            throw new ApiError(400, "支付密码已设置");
        }
        u.setPayPassword(pwd);
        return Reply.make(200, "支付密码设置成功", null);
    }

    // ---- profile and the mine tab ----

    /** The user's profile, as MyInformationBean.DataBean reads it. */
    public static JsonObject profile(Req r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("nickName", u.nickName);
        o.addProperty("avatarUrl", r.server.url(u.avatar));
        o.addProperty("phone", u.phone);
        o.addProperty("realName", u.realName == null ? "" : u.realName);
        o.addProperty("idCard", u.idCardNo == null ? "" : u.idCardNo);
        o.addProperty("realNameState", u.realNameState);
        o.addProperty("havePayPwd", u.payPwdHash != null);
        o.addProperty("balanceAmount", u.balance);
        o.addProperty("cardCount", u.cards.size());
        o.addProperty("applyBankFlag", "0");
        o.addProperty("bankFlag", u.cards.stream().anyMatch(c -> c.fastPay) ? "1" : "0");
        o.addProperty("msgCount", Social.notices(r, u, u.noticesSeen).size());
        // "1": today's sign-in is still open
        o.addProperty("sign", today().equals(u.lastSignDay) ? "0" : "1");
        o.addProperty("userType", u.agentLevel > 0 ? 2 : 1);
        o.addProperty("agentLevel", u.agentLevel);
        return o;
    }

    static String today() {
        return State.time(System.currentTimeMillis()).substring(0, 10);
    }

    /** How many of the user's orders wait for pay, sending, receiving and evaluating. */
    private static Object orderCount(Req r) {
        User u = r.user();
        int[] n = new int[5];
        for (State.Order o : r.state.orders) {
            if (o.userId == u.id && o.status >= 1 && o.status <= 3) {
                n[o.status]++;
            } else if (o.userId == u.id && o.status == 4 && !o.evaluated) {
                n[4]++;
            }
        }
        return Json.obj("waitPay", n[1], "waitSend", n[2], "waitReceive", n[3], "waitEvaluate", n[4]);
    }

    /** Once a day: adds the seed's daily red flowers and logs them. */
    private static Object signIn(Req r) {
        User u = r.user();
        if (today().equals(u.lastSignDay)) {
            throw new ApiError(400, "今天已经签到过了");
        }
        JsonObject settings = r.state.object("settings");
        double gain = settings.has("signRedFlower") ? settings.get("signRedFlower").getAsDouble() : 1;
        u.lastSignDay = today();
        u.redFlower += gain;
        State.RedFlowerLog log = new State.RedFlowerLog();
        log.userId = u.id;
        log.title = "每日签到";
        log.time = System.currentTimeMillis();
        log.direction = 1;
        log.amount = gain;
        r.state.redFlowerLogs.add(log);
        return Json.obj("sign", "0", "signRedFlower", Catalog.money(gain));
    }

    /** The red flower count, the rules text and page (page, size) of the log, newest first. */
    private static Object redFlowerLog(Req r) {
        User u = r.user();
        List<State.RedFlowerLog> mine = new ArrayList<>();
        for (State.RedFlowerLog l : r.state.redFlowerLogs) {
            if (l.userId == u.id) {
                mine.add(0, l);
            }
        }
        JsonArray a = new JsonArray();
        for (State.RedFlowerLog l : State.page(mine, Math.max(1, r.intParam("page", 1)), Math.max(1, r.intParam("size", 10)))) {
            a.add(Json.obj("title", l.title, "createTime", State.time(l.time), "direction", l.direction, "amount", l.amount));
        }
        JsonObject settings = r.state.object("settings");
        return Json.obj("redFlowerCount", u.redFlower,
                "redFlowerDescribe", settings.has("redFlowerDescribe") ? settings.get("redFlowerDescribe").getAsString() : "",
                "redFlowerLog", a);
    }
}
