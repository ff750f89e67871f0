/*
 * Lists the goods of one order that await evaluation, in the shared code-and-message reply. The
 * server fills dtId and icon, while content, star and imagePath are written through their setters,
 * so each ItemBean also holds the user's input for its row. Picture slots are ImageBean objects
 * rather than plain strings, so the add placeholder can sit in the same list as the uploaded
 * pictures.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** The goods of an order to evaluate. */
public class EvaluationInitBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {

            /** The order goods row evaluated. */
            private int dtId;
            private String icon;
            /** The next three are filled in on the evaluation screen. */
            private String content;
            /**
             * Stays 0 until a star rating is set, since an int field defaults to 0, so a 0 means
             * no rating yet.
             */
            private int star;
            private List<ImageBean> imagePath;

            public int getDtId() {
                return dtId;
            }

            public String getIcon() {
                return icon;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public List<ImageBean> getImagePath() {
                return imagePath;
            }

            public void setImagePath(List<ImageBean> imagePath) {
                this.imagePath = imagePath;
            }

            /** A picture slot: type 1 = an uploaded picture at imagePath, 2 = the "add" placeholder. */
            public static class ImageBean {

                private String imagePath;
                private int type;

                /**
                 * Slots are built in the app with a path and a type; setImagePath changes a slot's
                 * path while its type stays as it was built.
                 */
                public ImageBean(String imagePath, int type) {
                    this.imagePath = imagePath;
                    this.type = type;
                }

                public String getImagePath() {
                    return imagePath;
                }

                public void setImagePath(String imagePath) {
                    this.imagePath = imagePath;
                }

                public int getType() {
                    return type;
                }
            }
        }
    }
}
