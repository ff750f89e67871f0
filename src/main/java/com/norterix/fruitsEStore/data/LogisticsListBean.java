package com.norterix.fruitsEStore.data;

/** Where an order's parcel is: the carrier, the tracking number and its tracking page. */
public class LogisticsListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String icon;
        private String deliveryName;
        private String deliveryNo;
        private String queryUrl;

        public String getIcon() {
            return icon;
        }

        public String getDeliveryName() {
            return deliveryName;
        }

        public String getDeliveryNo() {
            return deliveryNo;
        }

        public String getQueryUrl() {
            return queryUrl;
        }
    }
}
