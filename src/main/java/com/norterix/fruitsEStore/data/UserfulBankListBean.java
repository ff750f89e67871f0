/*
 * Holds the reply listing banks. data.list gives each bank's numeric id and name, is read-only
 * after parsing, and stays null when absent.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** Banks a new card can be added for. */
public class UserfulBankListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if the reply has no list; the getter returns it without copying.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
