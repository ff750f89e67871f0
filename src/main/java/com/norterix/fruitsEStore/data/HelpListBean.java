/*
 * Holds a list of help articles, each with a title and a body. Unlike most beans here it does not
 * extend BaseInfo.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of help articles. */
public class HelpListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        /** HTML. */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
