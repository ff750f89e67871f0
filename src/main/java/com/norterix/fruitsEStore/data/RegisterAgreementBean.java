/*
 * Holds an article nested two levels down, at data.data, with only a title and content. The same
 * shape is read for the register agreement and for the hotline number held in content.
 */
package com.norterix.fruitsEStore.data;

/** An article (the register agreement, or the hotline number in content). */
public class RegisterAgreementBean extends BaseInfo {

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
                return content;
            }
        }
    }
}
