package com.norterix.fruitsEStore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity. The keyboard counts as open while
 * the window's visible area is more than a quarter shorter than the window.
 */
public class KeyboardStateObserver {

    private final View mDecorView;
    private OnKeyboardVisibilityListener mListener;
    private boolean isShowing;

    /**
     * A new observer each call; it lives as long as the activity's window.
     */
    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    private void checkKeyboard() {
        int total = mDecorView.getRootView().getHeight();
        if (total == 0) {
            return;
        }
        Rect rect = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(rect);
        boolean showing = total - rect.height() > total / 4;
        if (showing == isShowing) {
            return;
        }
        isShowing = showing;
        if (mListener != null) {
            if (showing) {
                mListener.onKeyboardShow();
            } else {
                mListener.onKeyboardHide();
            }
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        mListener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
