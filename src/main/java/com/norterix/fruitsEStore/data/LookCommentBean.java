/*
 * Holds the user's comments on one order, each with its author, time, text, pictures, the goods
 * row it belongs to and any shop reply. It does not extend BaseInfo. The nested OrderDetailBean is
 * a separate type from the top-level OrderDetailBean class and shadows it inside this file.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** The user's comments on one order. */
public class LookCommentBean {

    private List<CommentsBean> comments;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {

        private String nickName;
        private String avatarUrl;
        private String createTime;
        private String content;
        /** Picture addresses, comma separated; empty for none. */
        private String images;
        /** The goods row commented on. */
        private OrderDetailBean orderDetail;
        /** The shop's reply, or null. */
        private RepliesBean replies;

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the raw string; a caller splitting on commas must handle the empty case, since
         * "".split(",") yields one empty element rather than none.
         */
        public String getImages() {
            return images;
        }

        public OrderDetailBean getOrderDetail() {
            return orderDetail;
        }

        /**
         * Check this for null before reading its content.
         */
        public RepliesBean getReplies() {
            return replies;
        }

        /**
         * Only the goods shown beside a comment: icon, title, text and quantity.
         */
        public static class OrderDetailBean {

            private String icon;
            private String title;
            private String content;
            /**
             * Quantity of the goods in that order row; 0 if absent.
             */
            private int number;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getNumber() {
                return number;
            }
        }

        public static class RepliesBean {

            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
