/*
 * Holds a search reply whose data wraps one page of goods rows and the total number of pages. The
 * fields have no setters and are filled by reflection, as Gson does for the converter's reply
 * types. cartNumber is the only value that can change after parsing.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of goods found by a search. */
public class SearchResultListBean extends BaseInfo {

    /**
     * Stays null if the reply has no data object, so callers check it before calling
     * getData().getItem().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply omits the list; Gson builds an ArrayList when it is present.
         */
        private List<ItemBean> item;
        /**
         * Total pages; 0 if absent. A caller compares the page it asked for against this to tell
         * whether more remain.
         */
        private int pageCount;

        public List<ItemBean> getItem() {
            return item;
        }

        public int getPageCount() {
            return pageCount;
        }

        public static class ItemBean {

            /** The goods id. */
            private int id;
            private int skuId;
            private String title;
            private String content;
            private String icon;
            private double price;
            /** As text such as "12.50". */
            private String discountPrice;
            private int isDiscount;
            private int giftPackage;
            private int cartNumber;

            public int getId() {
                return id;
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

            public String getDiscountPrice() {
                return discountPrice;
            }

            public int getIsDiscount() {
                return isDiscount;
            }

            public int getGiftPackage() {
                return giftPackage;
            }

            public int getCartNumber() {
                return cartNumber;
            }

            /**
             * Changes only this local copy; nothing in the bean sends the new count to the server.
             */
            public void setCartNumber(int cartNumber) {
                this.cartNumber = cartNumber;
            }
        }
    }
}
