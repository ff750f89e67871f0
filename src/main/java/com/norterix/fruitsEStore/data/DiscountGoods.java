/*
 * Holds one page of discounted goods or gift packages in the shared code-and-message reply,
 * reached as data, then item. Unlike the recommended goods rows, skuId, both prices and the sales
 * count arrive here as strings, so they must be parsed before any arithmetic. cartNumber is the
 * only field with a setter, so the row's cart count can be changed locally.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of discounted goods or of gift packages. Prices come as text such as "12.50". */
public class DiscountGoods extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemBean> item;
        /** Number of pages. */
        private int pageSize;

        public List<ItemBean> getItem() {
            return item;
        }

        public int getPageSize() {
            return pageSize;
        }

        public static class ItemBean {

            /** The goods id. */
            private int id;
            private String skuId;
            private String title;
            private String content;
            private String icon;
            /**
             * Text such as "12.50"; Double.parseDouble throws NumberFormatException on an empty
             * string and NullPointerException on null, so guard both before parsing.
             */
            private String price;
            private String discountPrice;
            private int isDiscount;
            private int giftPackage;
            /** Sales count as text. */
            private String sales;
            /** How many of it are in the user's cart. */
            private int cartNumber;

            public int getId() {
                return id;
            }

            public String getSkuId() {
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

            public String getPrice() {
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

            public String getSales() {
                return sales;
            }

            public int getCartNumber() {
                return cartNumber;
            }

            /**
             * Lets the screen update the count on this row without reloading the page.
             */
            public void setCartNumber(int cartNumber) {
                this.cartNumber = cartNumber;
            }
        }
    }
}
