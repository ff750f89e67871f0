/*
 * Holds the user's profile and account summary: identity, verification state, payment and card
 * flags, balance, unread count, sign-in flag and agent data. Both the outer and the inner class
 * implement Serializable, because serializing the outer object also serializes data. nickName is
 * the only field with a setter, so a changed name can be held in this copy.
 */
package com.norterix.fruitsEStore.data;

import java.io.Serializable;

/** The user's profile and account summary. Handed on inside an intent, hence Serializable. */
public class MyInformationBean extends BaseInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Must stay Serializable along with the outer class; adding a field of a non-serializable type
     * would make serializing throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String nickName;
        private String avatarUrl;
        private String phone;
        private String realName;
        private String idCard;
        /** 1 not verified, 2 under review, 3 refused, 11 / 12 verified. */
        private int realNameState;
        /**
         * False when the reply leaves it out.
         */
        private boolean havePayPwd;
        private double balanceAmount;
        /**
         * Number of bound cards. The related applyBankFlag and bankFlag are text flags, so compare
         * them as strings, not ints.
         */
        private int cardCount;
        /** "1" = a bank card is waiting for review. */
        private String applyBankFlag;
        /** "0" = no card bound for quick payment. */
        private String bankFlag;
        /** Unread messages. */
        private int msgCount;
        /** "1" = not signed in yet today. */
        private String sign;
        /** 1 = ordinary user, 2 = agent. */
        private int userType;
        /** 1 to 3. */
        private int agentLevel;

        public String getNickName() {
            return nickName;
        }

        /**
         * The only setter; it changes this copy, not any record elsewhere.
         */
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public int getRealNameState() {
            return realNameState;
        }

        public boolean isHavePayPwd() {
            return havePayPwd;
        }

        public double getBalanceAmount() {
            return balanceAmount;
        }

        public int getCardCount() {
            return cardCount;
        }

        public String getApplyBankFlag() {
            return applyBankFlag;
        }

        public String getBankFlag() {
            return bankFlag;
        }

        public int getMsgCount() {
            return msgCount;
        }

        public String getSign() {
            return sign;
        }

        public int getUserType() {
            return userType;
        }

        public int getAgentLevel() {
            return agentLevel;
        }
    }
}
