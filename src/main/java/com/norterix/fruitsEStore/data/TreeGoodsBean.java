/*
 * Models a page of the tree list, where data holds the rows and pageCount. Each row nests a
 * trimmed sku group with price, trees left and origin place. Unlike the types in TreeDetailBean,
 * none of these implement Serializable, so a row can't be put into an Intent as it is.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of trees to adopt. */
public class TreeGoodsBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply omits it.
         */
        private List<ItemBean> item;
        /**
         * Total pages; 0 if absent.
         */
        private int pageCount;

        public List<ItemBean> getItem() {
            return item;
        }

        public int getPageCount() {
            return pageCount;
        }

        public static class ItemBean {

            /** The tree's sku id. */
            private int id;
            private String title;
            private String content;
            private String icon;
            /** "yyyy-MM-dd HH:mm:ss": when sales end. */
            private String outageTime;
            private ShopProductSkuBean shopProductSku;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getIcon() {
                return icon;
            }

            public String getOutageTime() {
                return outageTime;
            }

            public ShopProductSkuBean getShopProductSku() {
                return shopProductSku;
            }

            /**
             * A separate class from TreeDetailBean's sku type: it has only three fields and is not
             * Serializable.
             */
            public static class ShopProductSkuBean {

                private double price;
                /**
                 * Trees left; 0 when absent.
                 */
                private int reserve;
                private String originPlace;

                public double getPrice() {
                    return price;
                }

                public int getReserve() {
                    return reserve;
                }

                public String getOriginPlace() {
                    return originPlace;
                }
            }
        }
    }
}
