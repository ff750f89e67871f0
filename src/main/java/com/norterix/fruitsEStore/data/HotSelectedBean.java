/*
 * Holds the selected goods as a single list with no page count, so the list is the whole result.
 * Items have the hot goods item fields except content and stock, and cartNumber is again the only
 * settable field.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Today's selected goods. Prices come as text such as "12.50". */
public class HotSelectedBean extends BaseInfo {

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
            private String skuId;
            private String title;
            private String icon;
            /**
             * Text, as in HotGoodsBean; parse it before comparing it with discountPrice.
             */
            private String price;
            private String discountPrice;
            private int isDiscount;
            private int giftPackage;
            /**
             * Count of this goods in the cart; 0 when the reply leaves it out.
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

            public int getCartNumber() {
                return cartNumber;
            }

            /**
             * Updates the count locally only; nothing here sends it back.
             */
            public void setCartNumber(int cartNumber) {
                this.cartNumber = cartNumber;
            }
        }
    }
}
