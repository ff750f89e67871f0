package com.norterix.fruitsEStore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norterix.fruitsEStore.FruitsEStoreApplication;

/**
 * The signed-in user's session (login flag, uuid, sessionId, phone, bank-card flag) and the
 * payment success URL, kept in SharedPreferences so they hold across screens and restarts.
 * Unset strings read as "".
 */
public class UserStatus {

    private static final String SP_NAME = "user_status";
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_BANK_FLAG = "bank_flag";
    private static final String KEY_SUCCESS_URL = "success_url";

    private static SharedPreferences sp() {
        return FruitsEStoreApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return sp().getBoolean(KEY_LOGIN, false);
    }

    public static void setLoginStatus(boolean isLogin) {
        sp().edit().putBoolean(KEY_LOGIN, isLogin).apply();
    }

    public static void saveUuIdSessionId(String uuid, String sessionId) {
        sp().edit().putString(KEY_UUID, uuid).putString(KEY_SESSION_ID, sessionId).apply();
    }

    public static String getUuid() {
        return sp().getString(KEY_UUID, "");
    }

    public static String getSessionId() {
        return sp().getString(KEY_SESSION_ID, "");
    }

    public static void savePhone(String phone) {
        sp().edit().putString(KEY_PHONE, phone).apply();
    }

    public static String getPhone() {
        return sp().getString(KEY_PHONE, "");
    }

    /**
     * "0" means no bank card is bound yet.
     */
    public static void saveBankFlag(String bankFlag) {
        sp().edit().putString(KEY_BANK_FLAG, bankFlag).apply();
    }

    public static String getBankFlag() {
        return sp().getString(KEY_BANK_FLAG, "");
    }

    public static void saveSuccessUrl(String url) {
        sp().edit().putString(KEY_SUCCESS_URL, url).apply();
    }

    public static String getSuccessUrl() {
        return sp().getString(KEY_SUCCESS_URL, "");
    }

    /**
     * Logs out: drops the login flag and everything tied to the account. The success URL is the
     * app's, not the user's, and stays.
     */
    public static void clearLoginInfo() {
        sp().edit()
                .remove(KEY_LOGIN)
                .remove(KEY_UUID)
                .remove(KEY_SESSION_ID)
                .remove(KEY_PHONE)
                .remove(KEY_BANK_FLAG)
                .apply();
    }
}
