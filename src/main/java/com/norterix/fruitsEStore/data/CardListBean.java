/*
 * Adds nothing to BaseInfo; it only gives that response shape its own type.
 */
package com.norterix.fruitsEStore.data;

public class CardListBean extends BaseInfo {
}
