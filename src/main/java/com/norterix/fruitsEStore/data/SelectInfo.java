/*
 * Pairs a sort option's label with a selected flag. Only the flag can change after construction,
 * so the tick can move between options in place.
 */
package com.norterix.fruitsEStore.data;

/** A selectable sort option. */
public class SelectInfo {

    private String name;
    private boolean select;

    public SelectInfo(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
