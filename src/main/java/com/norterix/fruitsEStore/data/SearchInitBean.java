/*
 * Holds a paged query: a page size and page number, a group of filter values in
 * FastQueryParametersBean, and an ordered list of sort rules in AdvanceQuerySortsBean. Every value
 * sits in a plain mutable field behind a getter and setter, so the object does no checking or
 * defaulting of its own and a caller fills each part in before it is used.
 */
package com.norterix.fruitsEStore.data;

import java.util.List;

public class SearchInitBean {

    /**
     * pageSize : 10
     * nowPage : 1
     * fastQueryParameters : {"lk_title":"","lk_content":"","lk_type_name":"","ge_price":"","le_price":"","eq_type_id":255,"isDiscount":"","isPostage":""}
     * advanceQuerySorts : [{"field":"收藏","logic":"DESC"},{"field":"评分","logic":"DESC"},{"field":"销量","logic":"DESC"},{"field":"","logic":"ASC"},{"field":"","logic":"ASC"}]
     */

    private int pageSize;
    /**
     * When unset, both paging ints default to 0, not the 10 and 1 shown in the sample above.
     */
    private int nowPage;
    private FastQueryParametersBean fastQueryParameters;
    /**
     * A List keeps the sort rules in the order given; the sample has five entries, two of them
     * with an empty field.
     */
    private List<AdvanceQuerySortsBean> advanceQuerySorts;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public FastQueryParametersBean getFastQueryParameters() {
        return fastQueryParameters;
    }

    public void setFastQueryParameters(FastQueryParametersBean fastQueryParameters) {
        this.fastQueryParameters = fastQueryParameters;
    }

    public List<AdvanceQuerySortsBean> getAdvanceQuerySorts() {
        return advanceQuerySorts;
    }

    public void setAdvanceQuerySorts(List<AdvanceQuerySortsBean> advanceQuerySorts) {
        this.advanceQuerySorts = advanceQuerySorts;
    }

    /**
     * Every filter is a String, including eq_type_id and the two price bounds, so numeric filters
     * travel as text and an empty string and null remain distinct values.
     */
    public static class FastQueryParametersBean {
        /**
         * lk_title :
         * lk_content :
         * lk_type_name :
         * ge_price :
         * le_price :
         * eq_type_id : 
         * isDiscount :
         * isPostage :
         */

        private String lk_title;
        private String lk_content;
        private String lk_type_name;
        private String ge_price;
        private String le_price;
        private String eq_type_id;
        private String isDiscount;
        private String isPostage;

        public String getLk_title() {
            return lk_title;
        }

        public void setLk_title(String lk_title) {
            this.lk_title = lk_title;
        }

        public String getLk_content() {
            return lk_content;
        }

        public void setLk_content(String lk_content) {
            this.lk_content = lk_content;
        }

        public String getLk_type_name() {
            return lk_type_name;
        }

        public void setLk_type_name(String lk_type_name) {
            this.lk_type_name = lk_type_name;
        }

        public String getGe_price() {
            return ge_price;
        }

        public void setGe_price(String ge_price) {
            this.ge_price = ge_price;
        }

        public String getLe_price() {
            return le_price;
        }

        public void setLe_price(String le_price) {
            this.le_price = le_price;
        }

        public String getEq_type_id() {
            return eq_type_id;
        }

        public void setEq_type_id(String eq_type_id) {
            this.eq_type_id = eq_type_id;
        }

        public String getIsDiscount() {
            return isDiscount;
        }

        public void setIsDiscount(String isDiscount) {
            this.isDiscount = isDiscount;
        }

        public String getIsPostage() {
            return isPostage;
        }

        public void setIsPostage(String isPostage) {
            this.isPostage = isPostage;
        }
    }

    /**
     * One sort rule: field names what to order by and logic holds the direction, DESC or ASC in
     * the sample.
     */
    public static class AdvanceQuerySortsBean {
        /**
         * field : 收藏
         * logic : DESC
         */

        private String field;
        private String logic;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getLogic() {
            return logic;
        }

        public void setLogic(String logic) {
            this.logic = logic;
        }
    }
}
