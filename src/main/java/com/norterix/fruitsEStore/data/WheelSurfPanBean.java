package com.norterix.fruitsEStore.data;

import java.util.List;

/** The prizes on the lottery wheel, in slot order. */
public class WheelSurfPanBean extends BaseInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
