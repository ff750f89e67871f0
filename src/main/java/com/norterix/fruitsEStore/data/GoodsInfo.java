/*
 * Holds one goods' details in the shared code-and-message reply, reached as data, then info.
 * InfoBean carries the text, status flags, sales count and picture and video addresses of the
 * detail page, all read-only. The flags are int fields that use 1 for yes, so compare them with 1
 * rather than treating them as booleans.
 */
package com.norterix.fruitsEStore.data;

import java.io.Serializable;

/** One goods' details. */
public class GoodsInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * InfoBean is Serializable but DataBean is not, so only info itself can be put in an
         * intent.
         */
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        /** Handed to the player screen inside an intent, hence Serializable. */
        public static class InfoBean implements Serializable {

            private String title;
            private String content;
            /** 1 = off the shelf. */
            private int status;
            /** 1 = in the user's collection. */
            private int isCollection;
            /** 1 = red flowers can pay for it. */
            private int isRedFlower;
            /**
             * isDiscount and giftPackage are 1-for-yes flags like status, while sales is a plain
             * count.
             */
            private int isDiscount;
            private int giftPackage;
            private int sales;
            /** Banner pictures, comma separated. */
            private String pic;
            /** Video address; empty for none. */
            private String movie;
            /** Detail pictures, comma separated. */
            private String detailPic;
            private String sectionPic;
            private String discountSectionPic;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getStatus() {
                return status;
            }

            public int getIsCollection() {
                return isCollection;
            }

            public int getIsRedFlower() {
                return isRedFlower;
            }

            public int getIsDiscount() {
                return isDiscount;
            }

            public int getGiftPackage() {
                return giftPackage;
            }

            public int getSales() {
                return sales;
            }

            /**
             * Split on "," for each banner picture; an empty string yields one empty entry, so
             * check for empty text first.
             */
            public String getPic() {
                return pic;
            }

            public String getMovie() {
                return movie;
            }

            public String getDetailPic() {
                return detailPic;
            }

            public String getSectionPic() {
                return sectionPic;
            }

            public String getDiscountSectionPic() {
                return discountSectionPic;
            }
        }
    }
}
