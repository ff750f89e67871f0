/*
 * Models the wallet reply: data holds the current balance, the number of pages and one page of
 * entries. Each entry carries a title, direction flag, amount, time and the balance that results.
 * Every value is read-only after parsing.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Wallet page: the balance and one page of capital-flow entries. */
public class WalletBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Money is held as a double, so format it before display.
         */
        private double balance;
        /**
         * Number of pages; 0 if absent.
         */
        private int totalPage;
        /**
         * Null when absent from the reply.
         */
        private List<ListBean> list;

        public double getBalance() {
            return balance;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String txTitle;
            /** 1 = money in (shown with "+"), anything else = money out. */
            private int direction;
            private double amount;
            /**
             * Text as sent by the server, not parsed here.
             */
            private String createTime;
            /** Balance after this entry. */
            private double available;

            public String getTxTitle() {
                return txTitle;
            }

            public int getDirection() {
                return direction;
            }

            public double getAmount() {
                return amount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public double getAvailable() {
                return available;
            }
        }
    }
}
