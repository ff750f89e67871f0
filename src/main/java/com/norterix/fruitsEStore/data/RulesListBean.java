/*
 * Holds the commission rules article at data.data with a title and content, nested as in
 * RegisterAgreementBean but as a separate class.
 */
package com.norterix.fruitsEStore.data;

/** The agent commission rules article. */
public class RulesListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArticleBean data;

        public ArticleBean getData() {
            return data;
        }

        public static class ArticleBean {

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                // Article body as sent; nothing here checks its format.
                return content;
            }
        }
    }
}
