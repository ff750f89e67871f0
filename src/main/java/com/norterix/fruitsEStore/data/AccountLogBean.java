package com.norterix.fruitsEStore.data;

/**
 * Reply of the account log request. The wallet screen only waits for it, so nothing beyond
 * code and message is read.
 */
public class AccountLogBean extends BaseInfo {
}
