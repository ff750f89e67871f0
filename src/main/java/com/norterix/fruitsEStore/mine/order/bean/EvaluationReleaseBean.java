package com.norterix.fruitsEStore.mine.order.bean;

import java.util.List;

/** One goods evaluation of an order, sent as a JSON list in "commentContent". */
public class EvaluationReleaseBean {

    private int orderId;
    /** The order goods row evaluated. */
    private int dtId;
    private String content;
    /** 1 to 5 stars. */
    private int score;
    /** Addresses of the uploaded pictures. */
    private List<String> images;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setDtId(int dtId) {
        this.dtId = dtId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
