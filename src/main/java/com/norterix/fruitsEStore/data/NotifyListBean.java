/*
 * Holds one page of notifications plus the total page count. Each row has a plain title, content
 * and time, and a second set of tx fields used for the picture form.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/**
 * A page of the user's notifications. txType 2 is shown with a picture (txPicUrl, txTitle,
 * txContent).
 */
public class NotifyListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ListBean {

            private String title;
            private String content;
            private String createTime;
            /**
             * Decides which set of fields applies; it stays 0 when absent, which is not 2.
             */
            private int txType;
            private String txTitle;
            private String txContent;
            /**
             * Picture address for type 2 rows; null when the reply leaves it out.
             */
            private String txPicUrl;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getTxType() {
                return txType;
            }

            public String getTxTitle() {
                return txTitle;
            }

            public String getTxContent() {
                return txContent;
            }

            public String getTxPicUrl() {
                return txPicUrl;
            }
        }
    }
}
