package com.norterix.fruitsEStore.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A page of customer-service chats (the chat list) or of one chat's messages. */
public class ChatListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private int totalSize;
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * A chat message. Its view type is msgCreator: 1 = sent by the user (right), 2 = by the
         * service (left).
         */
        public static class ListBean implements MultiItemEntity {

            private int adminId;
            private String adminName;
            /** 1 = text, otherwise content is a picture address. */
            private int contentType;
            private String content;
            /** "yyyy-MM-dd HH:mm:ss" */
            private String createTime;
            private String userAvatarUrl;
            private int msgCreator;

            @Override
            public int getItemType() {
                return msgCreator;
            }

            public int getAdminId() {
                return adminId;
            }

            public String getAdminName() {
                return adminName;
            }

            public int getContentType() {
                return contentType;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getUserAvatarUrl() {
                return userAvatarUrl;
            }

            public int getMsgCreator() {
                return msgCreator;
            }
        }
    }
}
