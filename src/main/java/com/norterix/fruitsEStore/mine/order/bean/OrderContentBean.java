/*
 * Pairs one goods item from an order-list response with the id of its order, so that a single list
 * row can carry both.
 */
package com.norterix.fruitsEStore.mine.order.bean;

public class OrderContentBean {
	
	private int orderId;
	private OrderListBean.DataBean.ItemBean.GoodsItemsBean mGoodsItemsBean;
	public OrderListBean.DataBean.ItemBean.GoodsItemsBean getGoodsItemsBean() {
		return mGoodsItemsBean;
	}
	public void setGoodsItemsBean(OrderListBean.DataBean.ItemBean.GoodsItemsBean goodsItemsBean) {
		mGoodsItemsBean = goodsItemsBean;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	

}
