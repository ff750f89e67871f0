/*
 * Holds one tree order under data.info: what was bought and for how much, the next receive time,
 * the hold term and output, the place, and a linked article. Every field has a getter only, so the
 * object reflects the reply as it was read.
 */
package com.norterix.fruitsEStore.data;

/** One adopted-tree order. */
public class MyTreeOrderDetailBean extends BaseInfo {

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

            private String title;
            private int number;
            /**
             * Price and payAmount are doubles here, unlike the text prices of the goods beans, so
             * they need no parsing.
             */
            private double price;
            private double payAmount;
            private String nextReceiveTime;
            private String originPlace;
            private String outputItems;
            /**
             * A bare number whose meaning depends on holdTermUnit, so show the two together.
             */
            private int holdTerm;
            private String holdTermUnit;
            private String outputYield;
            private String address;
            private String rightsInterests;
            /**
             * Id of a linked article; 0 when the reply has none.
             */
            private int articleId;
            private String articleTile;
            /** "yyyy-MM-dd HH:mm:ss" */
            private String payTime;

            public String getTitle() {
                return title;
            }

            public int getNumber() {
                return number;
            }

            public double getPrice() {
                return price;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public String getNextReceiveTime() {
                return nextReceiveTime;
            }

            public String getOriginPlace() {
                return originPlace;
            }

            public String getOutputItems() {
                return outputItems;
            }

            public int getHoldTerm() {
                return holdTerm;
            }

            public String getHoldTermUnit() {
                return holdTermUnit;
            }

            public String getOutputYield() {
                return outputYield;
            }

            public String getAddress() {
                return address;
            }

            public String getRightsInterests() {
                return rightsInterests;
            }

            public int getArticleId() {
                return articleId;
            }

            public String getArticleTile() {
                return articleTile;
            }

            /**
             * Text in the documented pattern; parse it with a formatter using the same pattern
             * before comparing times.
             */
            public String getPayTime() {
                return payTime;
            }
        }
    }
}
