/*
 * Carries one public int result code, set by the constructor and still writable afterwards.
 */
package com.norterix.fruitsEStore.event;

/**
 * 微信支付结果通知
 */
public class WeChatPayEvent {


    public int payResult;


    public WeChatPayEvent(int payResult) {
        this.payResult = payResult;
    }

}
