/*
 * Holds four order counts, for orders waiting for payment, shipment, receipt and evaluation. Each
 * int stays 0 when the reply leaves it out, so a missing count reads as no orders.
 */
package com.norterix.fruitsEStore.data;

/** How many of the user's orders are in each state. */
public class OrderNumberBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int waitPay;
        private int waitSend;
        private int waitReceive;
        private int waitEvaluate;

        public int getWaitPay() {
            return waitPay;
        }

        public int getWaitSend() {
            return waitSend;
        }

        public int getWaitReceive() {
            return waitReceive;
        }

        public int getWaitEvaluate() {
            return waitEvaluate;
        }
    }
}
