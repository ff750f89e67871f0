/*
 * Describes one goods' props and the skus that combine them, in the shared code-and-message reply.
 * Each prop lists its values, and the dialog marks the chosen values through setSelect. A sku can
 * be found by joining one chosen pid:pvId pair per prop, in props order with ";" between them, and
 * comparing the result with each sku's propPath. The matched sku then gives the price, icon, stock
 * and the texts to show.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/**
 * One goods' props and skus. A sku's propPath is "pid:pvId;pid:pvId" in props order and its
 * propValue "pname:pvalue;pname:pvalue;" (ending with ";").
 */
public class GoodsPropsBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PropsBean> props;
        private List<SkusBean> skus;

        public List<PropsBean> getProps() {
            return props;
        }

        public List<SkusBean> getSkus() {
            return skus;
        }

        public static class PropsBean {

            /**
             * pid is the key written in propPath, and pname is the label written in propValue.
             */
            private String pid;
            private String pname;
            private List<ValueBean> value;

            public String getPid() {
                return pid;
            }

            public String getPname() {
                return pname;
            }

            public List<ValueBean> getValue() {
                return value;
            }

            public static class ValueBean {

                /**
                 * pvId is what goes into propPath, and pvalue is the text shown and written into
                 * propValue.
                 */
                private String pvId;
                private String pvalue;
                /** Chosen in the dialog; not sent by the server. */
                private boolean select;

                public String getPvId() {
                    return pvId;
                }

                public String getPvalue() {
                    return pvalue;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }

        public static class SkusBean {

            private String skuId;
            /**
             * For example, with props colour (pid 1) and size (pid 2), choosing pvId 5 and 8 gives
             * "1:5;2:8", which must equal this exactly, in the same order and with no trailing
             * ";".
             */
            private String propPath;
            private String propValue;
            /** The sku's values only, each followed by ";" ("red;L;"), as the cart row shows them. */
            private String propValueIos;
            private String icon;
            private double discountPrice;
            /** Stock. */
            private int number;

            public String getSkuId() {
                return skuId;
            }

            public String getPropPath() {
                return propPath;
            }

            public String getPropValue() {
                return propValue;
            }

            public String getPropValueIos() {
                return propValueIos;
            }

            public String getIcon() {
                return icon;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            /**
             * A value of 0 means this combination has no stock.
             */
            public int getNumber() {
                return number;
            }
        }
    }
}
