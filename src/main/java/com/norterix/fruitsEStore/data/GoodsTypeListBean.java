/*
 * Holds the goods category list from a reply, each category with an id, a title and an icon. The
 * select flag is the only field with a setter, so a list can mark the current category without
 * changing anything else.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Goods categories. */
public class GoodsTypeListBean extends BaseInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String icon;
        /** The category shown; not sent by the server. */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Changes only this local flag; a list showing one current category must clear the others
         * itself.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
