/*
 * Carries the tree page's banner reply, where data holds a list of banners, each with a picture
 * address, a link address and a title. Every field is read-only after parsing.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Banners of the tree page. */
public class TreeBannerBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no banners.
         */
        private List<BannerListBean> bannerList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public static class BannerListBean {

            private String picUrl;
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
}
