package com.norterix.fruitsEStore.data;

/** One goods line of a "buy now" request: a sku and how many. Sent as JSON in "goodsItems". */
public class GoodsItem {

    private String skuId;
    private String number;

    public GoodsItem(String skuId, String number) {
        this.skuId = skuId;
        this.number = number;
    }
}
