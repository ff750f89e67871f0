/*
 * Has no fields, so posting it signals by its type alone.
 */
package com.norterix.fruitsEStore.event;

/**
 * 处于已登录的状态
 */
public class BeingLoggedEvent {

    public BeingLoggedEvent() {
    }
}
