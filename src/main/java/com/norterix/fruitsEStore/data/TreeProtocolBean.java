package com.norterix.fruitsEStore.data;

/** An article by id, such as a tree's purchase agreement. */
public class TreeProtocolBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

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
