package com.norterix.fruitsEStore.shoppingcart;

/** One goods line of a cart settlement: a sku and how many. Sent as JSON in "goodsItems". */
public class InitOrderBean {

    private String skuId;
    private String number;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
