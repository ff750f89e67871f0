/*
 * A label paired with a selected flag: content is fixed by the constructor, while the flag can be
 * changed later through setSelect.
 */
package com.norterix.fruitsEStore.data;

/** A selectable label, such as a comment filter. */
public class CommonContentSelectBean {

    private String content;
    private boolean select;

    public CommonContentSelectBean(String content, boolean select) {
        this.content = content;
        this.select = select;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
