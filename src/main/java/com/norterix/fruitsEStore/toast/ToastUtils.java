package com.norterix.fruitsEStore.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norterix.fruitsEStore.FruitsEStoreApplication;

/**
 * Short toasts on the application context. A new toast replaces the one still showing, so
 * messages do not queue up; an empty message shows nothing.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void show(String msg) {
        show(null, msg);
    }

    /**
     * context may be null; the toast is shown on the application context either way.
     */
    public static void show(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context appContext = context != null ? context.getApplicationContext() : FruitsEStoreApplication.getContext();
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * Hides the toast that is showing, if any.
     */
    public static void cancelAll() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
