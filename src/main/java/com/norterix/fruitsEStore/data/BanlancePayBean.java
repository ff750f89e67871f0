package com.norterix.fruitsEStore.data;

/**
 * Reply of a payment request. data is the HTML of the payment page for online payments, or the
 * order's uuid for a balance payment of a tree.
 */
public class BanlancePayBean extends BaseInfo {

    private String data;

    public String getData() {
        return data;
    }
}
