/*
 * Holds one page of shop notices as a top-level data list with the page total beside it, not
 * nested under data as in the other paged replies.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of shop notices. */
public class NoticeListBean extends BaseInfo {

    private List<DataBean> data;
    /** Number of pages. */
    private int total;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DataBean {

        /**
         * Notice id; 0 if absent.
         */
        private int id;
        private String title;
        private String publishTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
