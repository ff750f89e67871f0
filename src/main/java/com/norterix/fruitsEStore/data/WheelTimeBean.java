package com.norterix.fruitsEStore.data;

/** The lottery's period ("yyyy-MM-dd HH:mm:ss") and the spending that earns one draw. */
public class WheelTimeBean {

    private String startTime;
    private String endTime;
    private String conditions;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getConditions() {
        return conditions;
    }
}
