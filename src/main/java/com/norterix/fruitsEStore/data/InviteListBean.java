/*
 * Holds one page of invited users, each with a name, an avatar address and an invite time, plus
 * the total page count used for paging.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of the users the user invited. */
public class InviteListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Named totalPage here, while other paged replies use pageCount, so paging code cannot
         * share one getter name.
         */
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ListBean {

            private String inviteName;
            private String inviteAvatarUrl;
            /**
             * Time as text; this class fixes no format.
             */
            private String inviteTime;

            public String getInviteName() {
                return inviteName;
            }

            public String getInviteAvatarUrl() {
                return inviteAvatarUrl;
            }

            public String getInviteTime() {
                return inviteTime;
            }
        }
    }
}
