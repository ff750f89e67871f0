package com.norterix.fruitsEStore.data;

/** Result of buying trees: when it was paid and the numbers of the trees bought. */
public class ProductPayNoticeBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {

            /** "yyyy-MM-dd HH:mm:ss" */
            private String payDate;
            /** Tree numbers, comma separated. */
            private String productNo;
            private String productName;
            /** Where the trees are planted. */
            private String adders;

            public String getPayDate() {
                return payDate;
            }

            public String getProductNo() {
                return productNo;
            }

            public String getProductName() {
                return productName;
            }

            public String getAdders() {
                return adders;
            }
        }
    }
}
