package com.norterix.fruitsEStore.data;

/** Reply of the invoice init request; only code and message are read. */
public class InitOrderListBean extends BaseInfo {
}
