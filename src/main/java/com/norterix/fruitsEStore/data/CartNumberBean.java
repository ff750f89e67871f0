package com.norterix.fruitsEStore.data;

/** Reply of the common account request; only code and message are read. */
public class CartNumberBean extends BaseInfo {
}
