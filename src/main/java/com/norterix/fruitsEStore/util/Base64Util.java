package com.norterix.fruitsEStore.util;

import android.util.Base64;

/**
 * Base64 for the RSA key and cipher text. Decoding skips line breaks, so a key file wrapped at 64
 * columns reads fine; encoding gives one line.
 */
public class Base64Util {

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
