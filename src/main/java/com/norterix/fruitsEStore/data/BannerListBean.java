package com.norterix.fruitsEStore.data;

import java.util.List;

/** Home page banners, in display order. */
public class BannerListBean extends BaseInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String picUrl;
        /** Page opened when the banner is tapped; empty for none. */
        private String linkUrl;
        private String title;

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
