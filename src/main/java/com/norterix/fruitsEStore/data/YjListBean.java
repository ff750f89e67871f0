/*
 * Models the commission reply: data holds the lifetime total, the amount that can be transferred,
 * the page count and one page of entries. Each entry has a name, time and commission, and
 * AgencyCommissionListAdapter shows the commission with a leading "+".
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** The user's agent commissions: the totals and a page of entries. */
public class YjListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double totalCommission;
        /** Commission that can be transferred. */
        private double available;
        /**
         * Number of pages; 0 if absent.
         */
        private int totalPage;
        /**
         * Null when absent; the getter returns it without copying.
         */
        private List<ListBean> list;

        public double getTotalCommission() {
            return totalCommission;
        }

        public double getAvailable() {
            return available;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            private String createTime;
            /**
             * The adapter turns this into text and formats it with CommonUtil.formatDouble.
             */
            private double commission;

            public String getName() {
                return name;
            }

            public String getCreateTime() {
                return createTime;
            }

            public double getCommission() {
                return commission;
            }
        }
    }
}
