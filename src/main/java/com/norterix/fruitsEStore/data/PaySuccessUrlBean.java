package com.norterix.fruitsEStore.data;

/** The page an online payment returns to when it succeeds. */
public class PaySuccessUrlBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
