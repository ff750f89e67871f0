package com.norterix.fruitsEStore.shoppingcart;

import com.norterix.fruitsEStore.data.BaseInfo;

/** Whether the order submitted under an order number exists yet, and if so its id and amount. */
public class CheckOrderBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean orderIsCreated;
        private int orderId;
        private double totalFee;

        public boolean isOrderIsCreated() {
            return orderIsCreated;
        }

        public int getOrderId() {
            return orderId;
        }

        public double getTotalFee() {
            return totalFee;
        }
    }
}
