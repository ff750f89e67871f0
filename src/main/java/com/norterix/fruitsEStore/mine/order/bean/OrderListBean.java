/*
 * Holds one page of the user's orders: data wraps the order list and the page count, each order
 * carries its number, status, money amounts, extend and evaluate flags and its goods lines, and
 * each goods line carries title, content, icon, price and count. The classes only expose getters,
 * so whatever builds the object fills the fields, and any field left unset reads as 0, 0.0 or
 * null.
 */
package com.norterix.fruitsEStore.mine.order.bean;

import com.norterix.fruitsEStore.data.BaseInfo;

import java.util.List;

/** A page of the user's orders. */
public class OrderListBean extends BaseInfo {

    /**
     * Null when the object was built without a data part, so check it before calling
     * getData().getItem().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Can be null rather than empty, since nothing here creates the list.
         */
        private List<ItemBean> item;
        /**
         * Reads 0 when never set.
         */
        private int pageCount;

        public List<ItemBean> getItem() {
            return item;
        }

        public int getPageCount() {
            return pageCount;
        }

        public static class ItemBean {

            /**
             * Numeric id kept alongside the string orderNo.
             */
            private int id;
            private String orderNo;
            /** 0 closed, 1 awaiting payment, 2 awaiting shipment, 3 shipped, 4 completed. */
            private int status;
            /**
             * The money fields are doubles; summing them directly can pick up binary rounding,
             * which BigDecimalUtil.add avoids.
             */
            private double payAmount;
            private double discountAmount;
            private double postage;
            private double availableAmount;
            /** 1 = receipt already extended, 2 = it can be extended. */
            private int isExtend;
            /** 1 = already evaluated, 2 = it can be evaluated. */
            private int isComment;
            /**
             * Can be null, so a reader listing an order's goods must handle that as well as an
             * empty list.
             */
            private List<GoodsItemsBean> goodsItems;

            public int getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getStatus() {
                return status;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public double getPostage() {
                return postage;
            }

            public double getAvailableAmount() {
                return availableAmount;
            }

            public int getIsExtend() {
                return isExtend;
            }

            public int getIsComment() {
                return isComment;
            }

            public List<GoodsItemsBean> getGoodsItems() {
                return goodsItems;
            }

            /**
             * One goods line of an order, with its text, image reference, discounted price and
             * count.
             */
            public static class GoodsItemsBean {

                private String title;
                private String content;
                private String icon;
                private double discountPrice;
                private int number;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public String getIcon() {
                    return icon;
                }

                public double getDiscountPrice() {
                    return discountPrice;
                }

                public int getNumber() {
                    return number;
                }
            }
        }
    }
}
