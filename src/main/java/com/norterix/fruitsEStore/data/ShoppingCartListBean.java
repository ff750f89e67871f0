/*
 * Models the cart reply: data carries two lists, one of rows that can still be bought and one of
 * rows that can't. Rows that can be bought also have stock, quantity and a local tick flag, and
 * setters let a screen change the quantity and tick in place. Rows that can't be bought are
 * read-only and lack those fields. Either list stays null when the reply omits it.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** The user's cart: the rows on sale and the rows no longer on sale. */
public class ShoppingCartListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when absent from the reply; the getter returns this same list, not a copy.
         */
        private List<CartListBean> cartList;
        /**
         * Also null when absent, so an empty cart section and a missing one look different to
         * callers.
         */
        private List<LoseListBean> loseList;

        public List<CartListBean> getCartList() {
            return cartList;
        }

        public List<LoseListBean> getLoseList() {
            return loseList;
        }

        public static class CartListBean {

            /** The cart row's id. */
            private int id;
            /**
             * id names the cart row, while goodsId names the goods and skuId the variant chosen;
             * these are three different keys.
             */
            private int goodsId;
            private int skuId;
            private String title;
            private String content;
            private String icon;
            /** The sku's props as "name:value;name:value". */
            private String propValue;
            private double price;
            /**
             * Both prices are doubles here, unlike the search rows, where the discount price comes
             * as text.
             */
            private double discountPrice;
            private int isDiscount;
            private int giftPackage;
            /** Stock. */
            private int number;
            /** How many of it are in the cart. */
            private int cartNumber;
            /** Ticked for settlement; not sent by the server. */
            private boolean selected;

            /**
             * Returns the cart row's id, not the goods id.
             */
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

            public String getPropValue() {
                return propValue;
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

            public int getNumber() {
                return number;
            }

            public int getCartNumber() {
                return cartNumber;
            }

            /**
             * Updates only the local row; any server call to change the quantity must be made
             * separately.
             */
            public void setCartNumber(int cartNumber) {
                this.cartNumber = cartNumber;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Gson never sets this field, so every row starts unticked (false) after parsing, and
             * only this setter changes it.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * Rows that can no longer be bought: the same identity, text and price fields as a cart
         * row, but no props, stock, quantity or tick, and all read-only.
         */
        public static class LoseListBean {

            private int id;
            private int goodsId;
            private int skuId;
            private String title;
            private String content;
            private String icon;
            private double price;
            private double discountPrice;
            private int isDiscount;
            private int giftPackage;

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
        }
    }
}
