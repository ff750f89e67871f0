package com.norterix.fruitsEStore.data;

/** Reply of a login: the session the following requests carry. */
public class LoginBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String uuid;
        private String sessionId;

        public String getUuid() {
            return uuid;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
