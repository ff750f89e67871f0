package com.norterix.fruitsEStore.data;

/** Address of the customer service's WeChat QR picture. */
public class WXPicBean extends BaseInfo {

    private String data;

    public String getData() {
        return data;
    }
}
