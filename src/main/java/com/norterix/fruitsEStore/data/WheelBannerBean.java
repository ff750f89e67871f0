package com.norterix.fruitsEStore.data;

/** The lottery banner of the home page. bz 1 = no lottery (the entry is hidden). */
public class WheelBannerBean {

    private int bz;
    private String url;
    private String actUuid;

    public int getBz() {
        return bz;
    }

    public String getUrl() {
        return url;
    }

    public String getActUuid() {
        return actUuid;
    }
}
