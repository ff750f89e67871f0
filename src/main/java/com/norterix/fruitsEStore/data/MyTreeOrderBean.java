/*
 * Holds one page of the user's tree orders, each with an id, a title, a count, a creation time and
 * a next receive time, plus the page count.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of the user's tree orders. */
public class MyTreeOrderBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Page total under the name pageCount, as in HotGoodsBean.
         */
        private int pageCount;

        public List<ListBean> getList() {
            return list;
        }

        public int getPageCount() {
            return pageCount;
        }

        public static class ListBean {

            private int id;
            private String title;
            private int number;
            private String createTime;
            /**
             * Time as text; this class enforces no format.
             */
            private String nextReceiveTime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getNumber() {
                return number;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getNextReceiveTime() {
                return nextReceiveTime;
            }
        }
    }
}
