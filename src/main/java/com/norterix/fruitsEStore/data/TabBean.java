package com.norterix.fruitsEStore.data;

/** An order tab and whether it is the current one. */
public class TabBean {

    private String name;
    private boolean selected;

    public TabBean(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
