package com.norterix.fruitsEStore.util;

import com.norterix.fruitsEStore.data.ShoppingCartListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's valid items as last loaded by the cart screen, shared with the screens that show
 * cart counts on goods. isEnter tells whether the cart has been loaded at all.
 */
public class ShoppingCartInfo {

    private static final ShoppingCartInfo INSTANCE = new ShoppingCartInfo();

    private List<ShoppingCartListBean.DataBean.CartListBean> mCartList = new ArrayList<>();
    private boolean isEnter;

    private ShoppingCartInfo() {
    }

    public static ShoppingCartInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Never null: a null list is kept as an empty one.
     */
    public List<ShoppingCartListBean.DataBean.CartListBean> getCartList() {
        return mCartList;
    }

    public void setCartList(List<ShoppingCartListBean.DataBean.CartListBean> cartList) {
        mCartList = cartList == null ? new ArrayList<ShoppingCartListBean.DataBean.CartListBean>() : cartList;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }
}
