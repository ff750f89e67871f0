package com.norterix.fruitsEStore.data;

/** The server's RSA public key (Base64) for encrypting passwords. */
public class KeyBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pubKey;

        public String getPubKey() {
            return pubKey;
        }
    }
}
