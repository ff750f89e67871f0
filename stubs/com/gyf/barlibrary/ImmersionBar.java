// Stand-in for ImmersionBar: the status-bar styling calls the screens make; it leaves the bar as the
// theme draws it.
package com.gyf.barlibrary;

import android.app.Activity;

public final class ImmersionBar {
    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return this;
    }

    public void init() {
    }
}
