/*
 * Part of the stand-in shop server (not the real one): the settings behind the mine tab: the avatar
 * (a picture uploaded through doUploadH5 first), nickname, login password, moving the account to a new
 * phone, the pay password (check the old one, change it, reset it with an SMS code) and real-name
 * verification with the two uploaded ID photos.
 * The stand-in approves a verification at once when the ID number has the form the app's
 * CommonUtil.isIdCardNumber accepts.
 */
package server;

import java.util.HashMap;
import java.util.Map;

import server.ShopServer.ApiError;
import server.ShopServer.Reply;
import server.ShopServer.Req;
import server.State.User;

public class Profile {

    private static final long STEP_VALID_MILLIS = 10 * 60 * 1000;
    private static final String ID_CARD = "\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]";

    /** User id -> when a first step passed (old phone's code, old pay password, reset code). */
    private final Map<Integer, Long> oldPhoneChecked = new HashMap<>();
    private final Map<Integer, Long> payPwdChecked = new HashMap<>();
    private final Map<Integer, Long> payPwdResetAllowed = new HashMap<>();

    static void register(ShopServer s) {
        Profile p = new Profile();
        s.route("/api/web/user/modifyAvatar", Profile::avatar);
        s.route("/api/web/user/modifyNickName", Profile::nickName);
        s.route("/api/web/user/modifyPwd", Profile::password);
        s.route("/api/web/user/getSmsCodeForOldPhone", r -> smsToOwnPhone(r, "oldPhone"));
        s.route("/api/web/user/checkSmsCodeForOldPhone", r -> checkOwnPhone(r, "oldPhone", p.oldPhoneChecked));
        s.route("/api/web/user/getSmsCodeForNewPhone", p::smsToNewPhone);
        s.route("/api/web/user/changePhone", p::changePhone);
        s.route("/api/web/user/checkPayPwd", p::checkPayPwd);
        s.route("/api/web/user/modifyPayPwd", r -> p.newPayPwd(r, p.payPwdChecked, "请先验证原支付密码", "支付密码修改成功"));
        s.route("/api/web/user/getSmsCodeForResetPayPwd", r -> smsToOwnPhone(r, "resetPayPwd"));
        s.route("/api/web/user/checkSmsCodeForResetPayPwd", r -> checkOwnPhone(r, "resetPayPwd", p.payPwdResetAllowed));
        s.route("/api/web/user/resetPayPwd", r -> p.newPayPwd(r, p.payPwdResetAllowed, "请先验证短信验证码", "支付密码重置成功"));
        s.route("/api/web/user/applyRealNameIdentify", Profile::realName);
    }

    // ---- pictures (uploaded through doUploadH5, which the orders area serves) ----

    /** The server path ("/upload/...") of an uploaded picture that url names; an error reply otherwise. */
    private static String uploaded(Req r, String url) {
        String base = r.server.baseUrl();
        String path = base != null && url.startsWith(base) ? url.substring(base.length()) : url;
        if (!r.state.uploads.containsKey(path)) {
            throw new ApiError(400, "图片不存在，请重新上传");
        }
        return path;
    }

    private static Object avatar(Req r) {
        User u = r.user();
        u.avatar = uploaded(r, r.required("picUrl", "头像"));
        return Reply.make(200, "头像修改成功", null);
    }

    // ---- nickname and login password ----

    private static Object nickName(Req r) {
        User u = r.user();
        u.nickName = r.required("nickName", "昵称");
        return Reply.make(200, "昵称修改成功", null);
    }

    /** Checks the old password; the new one follows the register rule. Other sessions end. */
    private static Object password(Req r) {
        User u = r.user();
        String old = r.server.crypto.decrypt(r.str("encryptOldPwd"), "原密码");
        if (!u.checkPassword(old)) {
            throw new ApiError(400, "原密码错误");
        }
        String pwd = Accounts.newPassword(r, "encryptNewPwd", "encryptConfirmNewPwd");
        u.setPassword(pwd);
        String sessionId = r.str("sessionId");
        Accounts.endSessions(r.state, u);
        r.state.sessions.put(sessionId, u);
        return Reply.make(200, "密码修改成功", null);
    }

    // ---- SMS steps on the account's own phone ----

    private static Object smsToOwnPhone(Req r, String purpose) {
        User u = r.user();
        Accounts.send(r.state, u.phone, purpose);
        return Reply.make(200, "验证码已发送", null);
    }

    private static Object checkOwnPhone(Req r, String purpose, Map<Integer, Long> passed) {
        User u = r.user();
        Accounts.checkSms(r.state, u.phone, purpose, r.required("verifyCode", "短信验证码"));
        passed.put(u.id, System.currentTimeMillis());
        return Reply.make(200, "验证成功", null);
    }

    /** Whether the first step was passed lately; an error reply with message otherwise. */
    private static void requireStep(Map<Integer, Long> passed, User u, String message) {
        Long time = passed.get(u.id);
        if (time == null || System.currentTimeMillis() - time > STEP_VALID_MILLIS) {
            throw new ApiError(400, message);
        }
    }

    // ---- new phone ----

    private String newPhone(Req r, User u) {
        requireStep(oldPhoneChecked, u, "请先验证原手机号");
        String phone = r.required("newPhone", "新手机号");
        if (!phone.matches("\\d{11}")) {
            throw new ApiError(400, "请输入正确的手机号");
        }
        if (r.state.userByPhone(phone) != null) {
            throw new ApiError(400, "该手机号已注册");
        }
        return phone;
    }

    private Object smsToNewPhone(Req r) {
        User u = r.user();
        Accounts.send(r.state, newPhone(r, u), "newPhone");
        return Reply.make(200, "验证码已发送", null);
    }

    private Object changePhone(Req r) {
        User u = r.user();
        String phone = newPhone(r, u);
        Accounts.checkSms(r.state, phone, "newPhone", r.required("verifyCode", "短信验证码"));
        u.phone = phone;
        oldPhoneChecked.remove(u.id);
        return Reply.make(200, "手机号修改成功", null);
    }

    // ---- pay password ----

    private Object checkPayPwd(Req r) {
        User u = r.user();
        String pwd = r.server.crypto.decrypt(r.str("encryptPayPwd"), "支付密码");
        if (u.payPwdHash == null) {
            throw new ApiError(400, "请先设置支付密码");
        }
        if (!u.checkPayPassword(pwd)) {
            throw new ApiError(400, "支付密码错误");
        }
        payPwdChecked.put(u.id, System.currentTimeMillis());
        return Reply.make(200, "验证成功", null);
    }

    /** Sets the pay password after the step in passed (old password or SMS code). */
    private Object newPayPwd(Req r, Map<Integer, Long> passed, String stepMessage, String done) {
        User u = r.user();
        requireStep(passed, u, stepMessage);
        String pwd = r.server.crypto.decrypt(r.str("encryptPayPwd"), "支付密码");
        String confirm = r.server.crypto.decrypt(r.str("encryptConfirmPayPwd"), "确认支付密码");
        if (!pwd.equals(confirm)) {
            throw new ApiError(400, "两次输入的支付密码不一致");
        }
        if (!pwd.matches("\\d{6}")) {
            throw new ApiError(400, "支付密码为6位数字");
        }
        u.setPayPassword(pwd);
        passed.remove(u.id);
        return Reply.make(200, done, null);
    }

    // ---- real-name verification ----

    private static Object realName(Req r) {
        User u = r.user();
        String name = r.required("realName", "真实姓名");
        String idCard = r.required("idCardNo", "身份证号");
        if (!idCard.matches(ID_CARD)) {
            throw new ApiError(400, "身份证号格式错误");
        }
        uploaded(r, r.required("idCardPicA", "身份证正面照"));
        uploaded(r, r.required("idCardPicB", "身份证反面照"));
        if (u.realNameState == 2 || u.realNameState == 11 || u.realNameState == 12) {
            throw new ApiError(400, u.realNameState == 2 ? "实名认证审核中" : "已完成实名认证");
        }
        u.realName = name;
        u.idCardNo = idCard.toUpperCase();
        u.realNameState = 11;
        return Reply.make(200, "实名认证成功", null);
    }
}
