// Stand-in for blankj utilcode's ScreenUtils: the screen width in pixels.
package com.blankj.utilcode.utils;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
