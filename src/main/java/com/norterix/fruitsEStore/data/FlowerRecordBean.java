/*
 * Carries the red-flower summary in the shared code-and-message reply: the current count, the
 * rules text and a log of gains and spends. Each log entry pairs an amount with a direction flag
 * that says which way the amount went.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** The user's red flowers: the count, the rules text and the log. */
public class FlowerRecordBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A double, so the count can be fractional and should be formatted before it is shown.
         */
        private double redFlowerCount;
        private String redFlowerDescribe;
        /**
         * Stays null if the reply has no log, so check it before iterating.
         */
        private List<RedFlowerLogBean> redFlowerLog;

        public double getRedFlowerCount() {
            return redFlowerCount;
        }

        public String getRedFlowerDescribe() {
            return redFlowerDescribe;
        }

        public List<RedFlowerLogBean> getRedFlowerLog() {
            return redFlowerLog;
        }

        public static class RedFlowerLogBean {

            private String title;
            /** "yyyy-MM-dd HH:mm:ss" */
            private String createTime;
            /** 1 = gained, otherwise spent. */
            private int direction;
            private double amount;

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getDirection() {
                return direction;
            }

            public double getAmount() {
                return amount;
            }
        }
    }
}
