/*
 * Holds a popup window and a selection listener for subclasses. The constructor leaves mPopWindow
 * null, so show works only after a subclass assigns it, and it then centers the popup over parent.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePop {

    public PopupWindow mPopWindow;
    public OnPopSelectedListener mListener;

    public BasePop(Context context) {
    }

    public void show(String content, View parent) {
        mPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setListener(OnPopSelectedListener listener) {
        mListener = listener;
    }

    public interface OnPopSelectedListener {

        String onSelected(String content);

        void onCancel();
    }

}
