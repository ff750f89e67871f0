/*
 * Stores and reads string settings in a private preferences file of the application context,
 * opening it on every call.
 */
package com.norterix.fruitsEStore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norterix.fruitsEStore.FruitsEStoreApplication;

/**
 * Plain string settings kept in SharedPreferences. A key never written reads as "".
 */
public class SpUtils {

    private static final String SP_NAME = "fruits_e_store";

    private static SharedPreferences sp() {
        return FruitsEStoreApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background, but the in-memory value updates at once, so a
        // getString right after put already returns it.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }
}
