/*
 * Stateless class whose type alone identifies the signal; the constructor takes nothing.
 */
package com.norterix.fruitsEStore.event;

public class RefreshPaymentEvent {


    public RefreshPaymentEvent() {
    }

}
