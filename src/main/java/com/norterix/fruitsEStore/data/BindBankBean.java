package com.norterix.fruitsEStore.data;

/** Reply of binding a bank card; only code and message are read. */
public class BindBankBean extends BaseInfo {
}
