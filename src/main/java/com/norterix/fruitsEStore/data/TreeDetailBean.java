/*
 * Models one tree's detail reply. data holds the sale state, collection flag, text, media lists
 * and sales end time, plus three nested groups: a tag, the sku's sale figures and the project's
 * description. data and every nested type implement Serializable so the whole graph can be put
 * into an Intent or Bundle. Any field type added here must also be Serializable, or writing the
 * object fails with NotSerializableException.
 */
package com.norterix.fruitsEStore.data;

import java.io.Serializable;
import java.util.List;

/** One tree's details. */
public class TreeDetailBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Handed to the tree fragments and the player, hence Serializable. */
    public static class DataBean implements Serializable {

        /** 1 = sales ended. */
        private int status;
        /** 1 = in the user's collection. */
        private int collectFlag;
        private String title;
        private String icon;
        private String content;
        /** Video address; empty for none. */
        private String video;
        /**
         * Declared as List, so serialising relies on the runtime list: Gson fills it with an
         * ArrayList, which is Serializable. The field is null when absent.
         */
        private List<String> bannerList;
        /**
         * Same as bannerList, with the same null and ArrayList behaviour.
         */
        private List<String> detailPicList;
        /** "yyyy-MM-dd HH:mm:ss": when sales end. */
        private String outageTime;
        /**
         * Must stay Serializable because it is part of data's object graph.
         */
        private TagInfoBean tagInfo;
        /**
         * Sale figures for the tree. This is a separate class from TreeGoodsBean's type of the
         * same name.
         */
        private ShopProductSkuBean shopProductSku;
        private ShopProductProjectBean shopProductProject;

        public int getStatus() {
            return status;
        }

        public int getCollectFlag() {
            return collectFlag;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }

        public String getVideo() {
            return video;
        }

        public List<String> getBannerList() {
            return bannerList;
        }

        public List<String> getDetailPicList() {
            return detailPicList;
        }

        public String getOutageTime() {
            return outageTime;
        }

        public TagInfoBean getTagInfo() {
            return tagInfo;
        }

        public ShopProductSkuBean getShopProductSku() {
            return shopProductSku;
        }

        public ShopProductProjectBean getShopProductProject() {
            return shopProductProject;
        }

        /**
         * A label's text and picture address; either may be null.
         */
        public static class TagInfoBean implements Serializable {

            private String label;
            private String labelPic;

            public String getLabel() {
                return label;
            }

            public String getLabelPic() {
                return labelPic;
            }
        }

        /**
         * Most figures here come as text, not numbers, and only price and reserve are numeric.
         */
        public static class ShopProductSkuBean implements Serializable {

            private double price;
            /** Trees left. */
            private int reserve;
            /**
             * Given as a String, so parse it before comparing or adding.
             */
            private String buyPersonNum;
            private String originPlace;
            private String outputItems;
            private String outputYield;
            private String address;
            private String rightsInterests;
            /**
             * Text as sent by the server; no format is enforced here.
             */
            private String nextReceiveTime;

            public double getPrice() {
                return price;
            }

            public int getReserve() {
                return reserve;
            }

            public String getBuyPersonNum() {
                return buyPersonNum;
            }

            public String getOriginPlace() {
                return originPlace;
            }

            public String getOutputItems() {
                return outputItems;
            }

            public String getOutputYield() {
                return outputYield;
            }

            public String getAddress() {
                return address;
            }

            public String getRightsInterests() {
                return rightsInterests;
            }

            public String getNextReceiveTime() {
                return nextReceiveTime;
            }
        }

        /**
         * The project's descriptive texts plus the id and title of its agreement article.
         */
        public static class ShopProductProjectBean implements Serializable {

            private String name;
            private String deliver;
            private String place;
            /**
             * A String, unlike DataBean's int status, so the two must not be compared directly.
             */
            private String status;
            private String characteristic;
            private String income;
            /** The purchase agreement article. */
            private int articleId;
            /**
             * The title to show for the article named by articleId.
             */
            private String articleTitle;

            public String getName() {
                return name;
            }

            public String getDeliver() {
                return deliver;
            }

            public String getPlace() {
                return place;
            }

            public String getStatus() {
                return status;
            }

            public String getCharacteristic() {
                return characteristic;
            }

            public String getIncome() {
                return income;
            }

            public int getArticleId() {
                return articleId;
            }

            public String getArticleTitle() {
                return articleTitle;
            }
        }
    }
}
