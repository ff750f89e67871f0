/*
 * Holds no fields, so any instance can stand in for any other.
 */
package com.norterix.fruitsEStore.event;

public class RefreshShopCarDataEvent {
    public RefreshShopCarDataEvent() {
    }
}
