/*
 * Holds one page of collected goods in the shared code-and-message reply, with totalPage for
 * paging. Each row mixes server fields with a local selected flag that the edit mode flips through
 * setSelected. The flag is false for every row until it is set, since a boolean field defaults to
 * false and the server does not send it.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of the user's collected goods. */
public class CollectionListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * The count of pages in the whole collection, not the number of rows on this page.
         */
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ListBean {

            /** The collection entry's id (what deleting sends). */
            private int id;
            /**
             * goodsId and skuId identify the goods and its variant, unlike id, which names the
             * collection entry.
             */
            private int goodsId;
            private int skuId;
            private String title;
            private String content;
            private String icon;
            /**
             * price and discountPrice are plain doubles, so they can carry binary rounding and
             * should be formatted to two decimals before display.
             */
            private double price;
            private double discountPrice;
            /** 1 = discounted. */
            private int isDiscount;
            /** 1 = gift package. */
            private int giftPackage;
            /** 2 = on sale; any other value is shown as no longer valid. */
            private int status;
            /** Ticked in the edit mode; not sent by the server. */
            private boolean selected;

            public int getId() {
                return id;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public int getSkuId() {
                return skuId;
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

            public double getPrice() {
                return price;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public int getIsDiscount() {
                return isDiscount;
            }

            public int getGiftPackage() {
                return giftPackage;
            }

            public int getStatus() {
                return status;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
