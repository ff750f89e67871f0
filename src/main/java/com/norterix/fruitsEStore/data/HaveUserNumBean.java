package com.norterix.fruitsEStore.data;

/** How many lottery draws the user has left. */
public class HaveUserNumBean extends BaseInfo {

    private int data;

    public int getData() {
        return data;
    }
}
