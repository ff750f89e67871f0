package com.norterix.fruitsEStore.data;

/** Postage for the chosen address and the order total including it. */
public class FreightBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double postage;
        private double total;

        public double getPostage() {
            return postage;
        }

        public double getTotal() {
            return total;
        }
    }
}
