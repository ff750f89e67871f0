/*
 * Wraps one saved address in the shared code-and-message reply, reached as data, then addr. The
 * address keeps the contact, the province, city and area names and the detail line as separate
 * strings, and every field here is read-only.
 */
package com.norterix.fruitsEStore.data;

/** One saved address, as the edit screen loads it. */
public class AddressDetail extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AddrBean addr;

        public AddrBean getAddr() {
            return addr;
        }

        /**
         * Keeps the address parts apart, unlike the list row's single joined addrFull, so each
         * part can be read and shown on its own.
         */
        public static class AddrBean {

            private String name;
            private String phone;
            private String provinceName;
            private String cityName;
            private String areaName;
            private String addrDetail;
            /** 1 = default address. */
            private int type;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getAddrDetail() {
                return addrDetail;
            }

            public int getType() {
                return type;
            }
        }
    }
}
