/*
 * Holds the fields an app needs to start a WeChat payment: the partner id, prepay id, nonce,
 * timestamp and signature. Every field is read-only after parsing.
 */
package com.norterix.fruitsEStore.data;

/** A WeChat app payment order. */
public class WxPayBean extends BaseInfo {

    /**
     * Null if the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * A long; Gson leaves it at 0 if the reply omits it.
         */
        private long timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
