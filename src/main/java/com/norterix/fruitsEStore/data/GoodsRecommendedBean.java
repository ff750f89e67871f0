/*
 * Lists recommended goods in the shared code-and-message reply, reached as data, then item. The
 * rows have the same fields as the discount list's rows, but the prices here arrive as doubles
 * rather than text. cartNumber is the only field with a setter, so the row's cart count can be
 * updated locally.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Recommended goods (under the cart and the order result). */
public class GoodsRecommendedBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {

            /** The goods id. */
            private int id;
            /**
             * The sku sent when adding to the cart, kept as a string even though id is an int.
             */
            private String skuId;
            private String title;
            private String content;
            private String icon;
            /**
             * Both prices are doubles, so format them to two decimals before display.
             */
            private double price;
            private double discountPrice;
            private int isDiscount;
            private int giftPackage;
            /**
             * How many of this goods are in the user's cart, changed in place through
             * setCartNumber.
             */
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

            public int getCartNumber() {
                return cartNumber;
            }

            public void setCartNumber(int cartNumber) {
                this.cartNumber = cartNumber;
            }
        }
    }
}
