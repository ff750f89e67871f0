package com.norterix.fruitsEStore.data;

/** What a withdrawal starts from: the amount available, the fee and the card it goes to. */
public class WithDrawInitBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double availableAmount;
        /** 1 = the fee is serviceFee times the amount. */
        private int serviceFeeType;
        private double serviceFee;
        private int cardId;
        private String cardNo;
        private String bankName;
        private String bankCode;

        public double getAvailableAmount() {
            return availableAmount;
        }

        public int getServiceFeeType() {
            return serviceFeeType;
        }

        public double getServiceFee() {
            return serviceFee;
        }

        public int getCardId() {
            return cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }
    }
}
