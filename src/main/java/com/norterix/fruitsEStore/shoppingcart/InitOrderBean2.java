package com.norterix.fruitsEStore.shoppingcart;

/** Goods line kept by the confirm screen; it only declares a list of them. */
public class InitOrderBean2 {
}
