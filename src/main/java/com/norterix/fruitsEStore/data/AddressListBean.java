/*
 * Carries the user's addresses in the shared code-and-message reply, reached as data, then
 * addrList. Each row has an id, the contact, one joined address string and a default flag.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

/** The user's shipping addresses. */
public class AddressListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null if the reply has no addrList, since nothing here supplies an empty list, so
         * check it before iterating.
         */
        private List<AddrListBean> addrList;

        public List<AddrListBean> getAddrList() {
            return addrList;
        }

        public static class AddrListBean {

            private int id;
            private String name;
            private String phone;
            /** Province, city, area and detail joined, as shown in lists. */
            private String addrFull;
            /** 1 = default address. */
            private int type;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddrFull() {
                return addrFull;
            }

            public int getType() {
                return type;
            }
        }
    }
}
