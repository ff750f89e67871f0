package com.norterix.fruitsEStore.data;

/** A recharge amount button and whether it is chosen. */
public class RechargeAmountBean {

    private String amount;
    private boolean select;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
