package com.norterix.fruitsEStore.data;

/** Reply of sending the bank's SMS code: the sequence number the binding must quote. */
public class CodeBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String seqNo;

        public String getSeqNo() {
            return seqNo;
        }
    }
}
