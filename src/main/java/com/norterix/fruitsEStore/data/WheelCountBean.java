package com.norterix.fruitsEStore.data;

/**
 * Result of a lottery draw. state 2 = not started, 3 = ended; otherwise goods is the id of the
 * prize won. With code 600, data is the spending that earns one draw.
 */
public class WheelCountBean extends BaseInfo {

    private String data;
    private int state;
    private int goods;

    public String getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public int getGoods() {
        return goods;
    }
}
