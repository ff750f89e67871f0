/*
 * Carries no data; an instance signals only through its class.
 */
package com.norterix.fruitsEStore.event;

public class ProductDetailChangeTabEvent {
    public ProductDetailChangeTabEvent() {

    }
}
