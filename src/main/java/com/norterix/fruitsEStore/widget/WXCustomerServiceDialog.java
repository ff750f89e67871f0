/*
 * Builds a centred dialog in code: a rounded white card holding a title, a 200dp square image and
 * a hint. setPic loads the image from a URL, and a long press on the image is passed to one
 * optional listener. A tap outside the card closes the dialog.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.GlideUtils;

/**
 * Shows the customer-service WeChat QR picture. A long press on the picture goes to the
 * OnLongClickListener, which offers to save it; a tap outside closes the dialog.
 */
public class WXCustomerServiceDialog extends Dialog {

    private final ImageView mIvPic;
    private OnLongClickListener mListener;

    public WXCustomerServiceDialog(Context context) {
        super(context);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = CommonUtil.dpToPx(context, 20);
        root.setPadding(padding, padding, padding, padding);
        // Rounded white card, drawn on the root view rather than the window.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(CommonUtil.dpToPx(context, 8));
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText("添加客服微信");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);

        mIvPic = new ImageView(context);
        // FIT_CENTER keeps the picture's proportions within the square.
        mIvPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = CommonUtil.dpToPx(context, 200);
        LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(size, size);
        picParams.topMargin = CommonUtil.dpToPx(context, 16);
        root.addView(mIvPic, picParams);

        TextView hint = new TextView(context);
        hint.setText("长按图片保存到相册");
        hint.setTextSize(13);
        hint.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = CommonUtil.dpToPx(context, 12);
        root.addView(hint, hintParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        // A tap outside the card cancels the dialog.
        setCanceledOnTouchOutside(true);

        mIvPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick();
                }
                // Returns true even with no listener, so the long press is always consumed here.
                return true;
            }
        });
    }

    /**
     * Loads the QR picture from its URL.
     */
    public void setPic(String url) {
        GlideUtils.loadUrl(getContext(), url, mIvPic);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        // Only one listener is kept; null leaves the long press consumed with no action.
        mListener = listener;
    }

    public interface OnLongClickListener {
        void onLongClick();
    }
}
