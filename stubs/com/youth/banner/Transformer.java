// Stand-in for the youth Banner's Transformer, written from how this project calls it: page change
// animations for setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {

    /** The plain slide of the pager, with no extra effect. */
    public static final ViewPager.PageTransformer Default = (page, position) -> {
    };
}
