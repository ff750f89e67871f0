package com.norterix.fruitsEStore.event;

/**
 * Asks the main screen to switch tab. type is one of "HOME", "SORT", "SHOPPINGCART", "TREE",
 * "MINE"; any other value switches nothing.
 */
public class ChangeTabEvent {

    private final String type;

    public ChangeTabEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
