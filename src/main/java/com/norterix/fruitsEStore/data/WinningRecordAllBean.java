/*
 * Holds a page of lottery wins. It does not extend BaseInfo, so item, page and total sit at its
 * own top level.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of lottery wins. */
public class WinningRecordAllBean {

    /**
     * Null when the reply has no wins.
     */
    private List<ItemBean> item;
    /**
     * The page number this reply holds.
     */
    private int page;
    /** Number of pages. */
    private int total;

    public List<ItemBean> getItem() {
        return item;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public static class ItemBean {

        private String realName;
        /** The prize. */
        private String name;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String time;

        public String getRealName() {
            return realName;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }
}
