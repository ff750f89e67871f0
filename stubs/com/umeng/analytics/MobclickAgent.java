// Stand-in for Umeng's MobclickAgent: page tracking calls; analytics is not rebuilt, so they record
// nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
