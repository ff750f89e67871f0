/*
 * Has no fields; instances differ only by object identity.
 */
package com.norterix.fruitsEStore.event;

public class RefreshShopCartNumberEvent {


    public RefreshShopCartNumberEvent() {
    }
}
