// Stand-in for the youth Banner's BannerConfig, written from how this project calls it: indicator places
// and banner styles.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {

    /** setBannerStyle: no indicator. */
    public static final int NOT_INDICATOR = 0;
    /** setBannerStyle: a row of dots, one for each image. */
    public static final int CIRCLE_INDICATOR = 1;

    /** setIndicatorGravity values. */
    public static final int LEFT = Gravity.LEFT;
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
    public static final int RIGHT = Gravity.RIGHT;
}
