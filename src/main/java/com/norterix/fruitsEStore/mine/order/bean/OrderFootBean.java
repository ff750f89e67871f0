package com.norterix.fruitsEStore.mine.order.bean;

/** Foot row of an order in the flat order list: totals, state and which buttons it offers. */
public class OrderFootBean {

    /** Total quantity of the order's goods. */
    private int number;
    private double payAmout;
    /** The order's discounted amount. */
    private double amount;
    private int orderId;
    private int status;
    private double freight;
    private double availableAmount;
    /** 1 = receipt already extended, 2 = it can be extended. */
    private int isExtend;
    /** 1 = already evaluated, 2 = it can be evaluated. */
    private int isComment;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPayAmout() {
        return payAmout;
    }

    public void setPayAmout(double payAmout) {
        this.payAmout = payAmout;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(double availableAmount) {
        this.availableAmount = availableAmount;
    }

    public int getIsExtend() {
        return isExtend;
    }

    public void setIsExtend(int isExtend) {
        this.isExtend = isExtend;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }
}
