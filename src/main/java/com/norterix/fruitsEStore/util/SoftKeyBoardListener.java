package com.norterix.fruitsEStore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing in an activity, with its height in pixels. A
 * change of the visible window height by more than 200 pixels counts as the keyboard.
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View mRootView;
    private final OnSoftKeyBoardChangeListener mListener;
    /**
     * Visible height at the last layout; 0 until the first layout.
     */
    private int mVisibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        mRootView = activity.getWindow().getDecorView();
        mListener = listener;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    private void onLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        if (mVisibleHeight == 0) {
            mVisibleHeight = visibleHeight;
            return;
        }
        if (mVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
            mListener.keyBoardShow(mVisibleHeight - visibleHeight);
            mVisibleHeight = visibleHeight;
        } else if (visibleHeight - mVisibleHeight > MIN_KEYBOARD_HEIGHT) {
            mListener.keyBoardHide(visibleHeight - mVisibleHeight);
            mVisibleHeight = visibleHeight;
        }
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
