package com.norterix.fruitsEStore.mine.order.bean;

/** Head row of an order in the flat order list. */
public class OrderHeadBean {

    private int orderId;
    private String orderNo;
    /** 0 closed, 1 awaiting payment, 2 awaiting shipment, 3 shipped, 4 completed. */
    private int status;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
