/*
 * Models a response whose payload sits under data, while BaseInfo carries the shared fields. The
 * nested DataBean holds two int flags and two lists of amounts kept as strings, such as "10.00",
 * so this class does no rounding or number parsing.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

public class RechargeAmountArrayBean extends BaseInfo {


    /**
     * code : 200
     * data : {"rechargeFlag":1,"bankFlag":0,"amountArray":["10.00","1.00","2.00","3.00","4.00","5.00"],"aliPayAmountArray":[686.14,555.00]}
     * msg : 请求成功
     */


    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static so it can be built without an outer instance; when unset, its int flags
     * default to 0 and its two lists to null.
     */
    public static class DataBean {
        /**
         * rechargeFlag : 1
         * bankFlag : 0
         * amountArray : ["10.00","1.00","2.00","3.00","4.00","5.00"]
         * aliPayAmountArray : [686.14,555]
         */

        private int rechargeFlag;
        private int bankFlag;
        private List<String> amountArray;
        private List<String> aliPayAmountArray;

        public int getRechargeFlag() {
            return rechargeFlag;
        }

        public void setRechargeFlag(int rechargeFlag) {
            this.rechargeFlag = rechargeFlag;
        }

        public int getBankFlag() {
            return bankFlag;
        }

        public void setBankFlag(int bankFlag) {
            this.bankFlag = bankFlag;
        }

        public List<String> getAmountArray() {
            return amountArray;
        }

        public void setAmountArray(List<String> amountArray) {
            this.amountArray = amountArray;
        }

        public List<String> getAliPayAmountArray() {
            return aliPayAmountArray;
        }

        public void setAliPayAmountArray(List<String> aliPayAmountArray) {
            this.aliPayAmountArray = aliPayAmountArray;
        }
    }
}
