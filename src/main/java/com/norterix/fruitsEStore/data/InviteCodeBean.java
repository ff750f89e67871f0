package com.norterix.fruitsEStore.data;

/** The user's invite code and the server address the invite link is built on. */
public class InviteCodeBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String serverUrl;
        private String inviteCode;

        public String getServerUrl() {
            return serverUrl;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }
}
