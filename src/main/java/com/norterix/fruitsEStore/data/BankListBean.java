package com.norterix.fruitsEStore.data;

import java.util.List;

/** The user's bound bank cards. */
public class BankListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String cardNo;
            private String bankName;
            private String bankIcon;
            /** Bank code such as "ICBC"; picks the card's icon and background. */
            private String bankCode;
            /** Set by the card picker for the chosen row; not sent by the server. */
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getCardNo() {
                return cardNo;
            }

            public String getBankName() {
                return bankName;
            }

            public String getBankIcon() {
                return bankIcon;
            }

            public String getBankCode() {
                return bankCode;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
