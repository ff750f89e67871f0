// Stand-in for EasyPopup, written from how this project calls it: a builder around a PopupWindow whose
// content is inflated from a layout id, shown next to an anchor view by a vertical and a horizontal
// gravity, and closed by dismiss() or (when enabled) a tap outside.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class EasyPopup {

    /** Vertical gravities for showAtAnchorView. */
    public static final int V_CENTER = 0;
    public static final int V_ABOVE = 1;
    public static final int V_BELOW = 2;
    public static final int V_ALIGN_TOP = 3;
    public static final int V_ALIGN_BOTTOM = 4;

    /** Horizontal gravities for showAtAnchorView. */
    public static final int H_CENTER = 0;
    public static final int H_ALIGN_LEFT = 1;
    public static final int H_ALIGN_RIGHT = 2;
    public static final int H_LEFT = 3;
    public static final int H_RIGHT = 4;

    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopupWindow;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    /** Inflates the popup's content from this layout. */
    public EasyPopup setContentView(Context context, int layoutId) {
        mContentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        return this;
    }

    /** true: the popup takes focus, and a tap outside it (or back) closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** Called whenever the popup closes, however it was closed. */
    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /** Builds the popup window from the settings above; call after them and before showing. */
    public EasyPopup apply() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOnDismissListener(mOnDismissListener);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Shows the popup by the anchor: vertGravity is one of the V_ values (V_BELOW puts it under the
     * anchor), horizGravity one of the H_ values (H_ALIGN_LEFT lines up the left edges).
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        if (mPopupWindow == null) {
            apply();
        }
        View root = anchor.getRootView();
        mContentView.measure(measureSpec(mWidth, root.getWidth()), measureSpec(mHeight, root.getHeight()));
        int width = mWidth == ViewGroup.LayoutParams.MATCH_PARENT ? root.getWidth() : mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int x;
        switch (horizGravity) {
            case H_ALIGN_LEFT:
                x = 0;
                break;
            case H_ALIGN_RIGHT:
                x = anchor.getWidth() - width;
                break;
            case H_LEFT:
                x = -width;
                break;
            case H_RIGHT:
                x = anchor.getWidth();
                break;
            default:
                x = (anchor.getWidth() - width) / 2;
                break;
        }
        // showAsDropDown places the popup's top at the anchor's bottom; y moves it from there.
        int y;
        switch (vertGravity) {
            case V_ABOVE:
                y = -(anchor.getHeight() + height);
                break;
            case V_BELOW:
                y = 0;
                break;
            case V_ALIGN_TOP:
                y = -anchor.getHeight();
                break;
            case V_ALIGN_BOTTOM:
                y = -height;
                break;
            default:
                y = -(anchor.getHeight() + height) / 2;
                break;
        }
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    /** A measure spec for a popup size: a pixel size, MATCH_PARENT (the window's) or WRAP_CONTENT. */
    private static int measureSpec(int size, int windowSize) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(windowSize, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
