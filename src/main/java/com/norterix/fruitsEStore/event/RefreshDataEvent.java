/*
 * Empty signal; DiscountAreaActivity reloads from page 1 on receiving it, while
 * CouponCenterActivity's handler has an empty body.
 */
package com.norterix.fruitsEStore.event;

public class RefreshDataEvent {

    public RefreshDataEvent() {
    }
}
