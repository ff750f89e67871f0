/*
 * Holds one order under data.detail: its number and status, times, payment, address, amounts,
 * invoice data, evaluate and extend flags, and its goods rows. Status is an int code with a text
 * form beside it, and amounts are doubles. Each goods row carries goods and sku ids and a flag for
 * goods no longer on sale. All fields have getters only.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** One order with its goods. */
public class OrderDetailBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private DetailBean detail;

        public DetailBean getDetail() {
            return detail;
        }

        public static class DetailBean {

            private String orderNo;
            /** 0 closed, 1 awaiting payment, 2 awaiting shipment, 3 shipped, 4 completed, 6 closed. */
            private int status;
            /**
             * Text form of status, shown as sent. Codes 0 and 6 both mean closed, so a test for
             * closed must check both.
             */
            private String statusFormatter;
            /**
             * Null when the reply leaves it out.
             */
            private String cancelReason;
            /** "yyyy-MM-dd HH:mm:ss": when an unpaid order closes. */
            private String timeOutPay;
            private String createTime;
            private String timePay;
            private String paymentName;
            private String name;
            private String phone;
            private String addrFull;
            private String backupBuy;
            /**
             * Amounts arrive as doubles, and adding them can show binary rounding (0.1 + 0.2 gives
             * 0.30000000000000004), so format sums to two places for display.
             */
            private double goodsDiscountAmount;
            private double postage;
            private double discountAmount;
            /**
             * Taken as sent; nothing here recomputes it from the other amounts.
             */
            private double payAmount;
            private double redFlowerMoney;
            /** 1 = no invoice, 2 = invoice. */
            private int taxType;
            /**
             * Invoice title and tax number go with taxType 2, the invoice case.
             */
            private String invoiceTitle;
            private String taxNumber;
            /** 1 = receipt already extended. */
            private int isExtend;
            /** 1 = already evaluated. */
            private int isComment;
            /**
             * Goods rows; null if absent, so check before iterating.
             */
            private List<GoodsItemsBean> goodsItems;

            public String getOrderNo() {
                return orderNo;
            }

            public int getStatus() {
                return status;
            }

            public String getStatusFormatter() {
                return statusFormatter;
            }

            public String getCancelReason() {
                return cancelReason;
            }

            public String getTimeOutPay() {
                return timeOutPay;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTimePay() {
                return timePay;
            }

            public String getPaymentName() {
                return paymentName;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddrFull() {
                return addrFull;
            }

            public String getBackupBuy() {
                return backupBuy;
            }

            public double getGoodsDiscountAmount() {
                return goodsDiscountAmount;
            }

            public double getPostage() {
                return postage;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public double getRedFlowerMoney() {
                return redFlowerMoney;
            }

            public int getTaxType() {
                return taxType;
            }

            public String getInvoiceTitle() {
                return invoiceTitle;
            }

            public String getTaxNumber() {
                return taxNumber;
            }

            public int getIsExtend() {
                return isExtend;
            }

            public int getIsComment() {
                return isComment;
            }

            public List<GoodsItemsBean> getGoodsItems() {
                return goodsItems;
            }

            public static class GoodsItemsBean {

                /**
                 * Goods id and sku id are both ints here, while HotGoodsBean keeps skuId as text.
                 */
                private int goodsId;
                private int skuId;
                private String title;
                private String content;
                private String icon;
                private double discountPrice;
                /**
                 * Quantity in this row; 0 if absent.
                 */
                private int number;
                /** 1 = the goods is no longer on sale. */
                private int isInvalid;

                public int getGoodsId() {
                    return goodsId;
                }

                public int getSkuId() {
                    return skuId;
                }

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public String getIcon() {
                    return icon;
                }

                public double getDiscountPrice() {
                    return discountPrice;
                }

                public int getNumber() {
                    return number;
                }

                public int getIsInvalid() {
                    return isInvalid;
                }
            }
        }
    }
}
