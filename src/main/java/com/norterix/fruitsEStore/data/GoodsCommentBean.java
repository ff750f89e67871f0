/*
 * Holds one page of a goods' comments in the shared code-and-message reply, nested as data, then
 * item, then comments. The item also carries counts of all comments, of each level (good, normal
 * and bad) and of those with pictures, and pageCount gives the number of pages. A comment's images
 * string and its optional shop reply both need checking before use.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of one goods' comments, with the counts per level. */
public class GoodsCommentBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ItemBean item;
        /**
         * The page total, held beside item rather than inside it.
         */
        private int pageCount;

        public ItemBean getItem() {
            return item;
        }

        public int getPageCount() {
            return pageCount;
        }

        public static class ItemBean {

            private List<CommentsBean> comments;
            /**
             * allCount is the full comment count; the other counts cover subsets by level or by
             * having pictures.
             */
            private int allCount;
            private int goodCount;
            private int normalCount;
            private int badCount;
            private int picCount;

            public List<CommentsBean> getComments() {
                return comments;
            }

            public int getAllCount() {
                return allCount;
            }

            public int getGoodCount() {
                return goodCount;
            }

            public int getNormalCount() {
                return normalCount;
            }

            public int getBadCount() {
                return badCount;
            }

            public int getPicCount() {
                return picCount;
            }

            public static class CommentsBean {

                private String nickName;
                private String avatarUrl;
                /** "yyyy-MM-dd HH:mm:ss" */
                private String createTime;
                private String content;
                /** 1 to 5 stars. */
                private int score;
                /** Picture addresses, comma separated; empty for none. */
                private String images;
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

                public int getScore() {
                    return score;
                }

                /**
                 * Split on "," to get each picture, but check for empty text first: "".split(",")
                 * yields one empty entry, not none.
                 */
                public String getImages() {
                    return images;
                }

                /**
                 * Null when the shop has not replied, so check it before reading the reply's
                 * content.
                 */
                public RepliesBean getReplies() {
                    return replies;
                }

                /**
                 * Only the reply text is kept.
                 */
                public static class RepliesBean {

                    private String content;

                    public String getContent() {
                        return content;
                    }
                }
            }
        }
    }
}
