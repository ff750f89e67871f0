/*
 * An empty class; only its type carries meaning, since instances hold no state.
 */
package com.norterix.fruitsEStore.event;

public class ForgetPayPwdEvent {

    public ForgetPayPwdEvent() {
    }
}
