package com.norterix.fruitsEStore.util;

import android.util.Log;

import com.norterix.fruitsEStore.BuildConfig;

/**
 * Debug logging. Nothing is written in a release build, since messages may hold user data.
 */
public class LogUtil {

    private static final String TAG = "FruitsEStore";

    public static void debug(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
