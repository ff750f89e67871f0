package com.norterix.fruitsEStore.shoppingcart;

import com.norterix.fruitsEStore.data.BaseInfo;

/** Reply of submitting an order: the number the order will be created under. */
public class BuyOrderBackBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
