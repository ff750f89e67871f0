/*
 * Holds the hot search words as a list of rows, each row carrying only its content text.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Hot search words. */
public class HotSeachBean extends BaseInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
