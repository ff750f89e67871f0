package com.norterix.fruitsEStore.mine.order.bean;

/** Order search request, sent as JSON in "pagerParams": paging and the text searched for. */
public class SearchOrderInitBean {

    private int pageNumber;
    private int pageSize;
    private String lk_val;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLk_val(String lk_val) {
        this.lk_val = lk_val;
    }
}
