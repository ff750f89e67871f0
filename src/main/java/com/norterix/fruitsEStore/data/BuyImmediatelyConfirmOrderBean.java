package com.norterix.fruitsEStore.data;

import java.io.Serializable;
import java.util.List;

/**
 * Settlement check of the goods about to be ordered (from the cart or "buy now"): the total, the
 * goods rows shown on the confirm screen and the red-flower deduction on offer.
 */
public class BuyImmediatelyConfirmOrderBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double total;
        private List<ItemBean> item;
        /** Money the user's red flowers can take off this order. */
        private double redFlowerMoneyCount;
        /** The user's red flowers, as a money amount. */
        private double redFlowerNumber;

        public double getTotal() {
            return total;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public double getRedFlowerMoneyCount() {
            return redFlowerMoneyCount;
        }

        public double getRedFlowerNumber() {
            return redFlowerNumber;
        }

        /** Handed to the confirm screen inside an intent, hence Serializable. */
        public static class ItemBean implements Serializable {

            private String icon;
            private String title;
            private String content;
            /** Chosen props as "name:value;name:value". */
            private String propValue;
            private double discountPrice;
            private int number;
            /** 1 = gift package. */
            private int giftPackage;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getPropValue() {
                return propValue;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public int getNumber() {
                return number;
            }

            public int getGiftPackage() {
                return giftPackage;
            }
        }
    }
}
