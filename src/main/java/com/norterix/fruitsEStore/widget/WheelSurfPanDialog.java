/*
 * Builds a fixed 280x320dp centred dialog in code, made of a full-size message view with a button
 * overlaid at the bottom. setBackground and setContent change the frame's picture and the message.
 * The button only dismisses, so a reused dialog keeps its last picture and message until they are
 * set again.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.util.CommonUtil;

/**
 * Result box of the lucky wheel: a picture background chosen per outcome (win, no win, no
 * chances...) with a message on it. The same dialog is reused: set both, then show.
 */
public class WheelSurfPanDialog extends Dialog {

    private final FrameLayout mRoot;
    private final TextView mTvContent;

    public WheelSurfPanDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRoot = new FrameLayout(context);
        // Wide padding keeps the message off the edges of the background picture.
        int padding = CommonUtil.dpToPx(context, 32);

        mTvContent = new TextView(context);
        mTvContent.setTextSize(16);
        mTvContent.setTextColor(Color.parseColor("#333333"));
        mTvContent.setGravity(Gravity.CENTER);
        mTvContent.setPadding(padding, padding, padding, padding);
        // The message fills the frame; the button is added after it and so sits on top.
        mRoot.addView(mTvContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextSize(16);
        ok.setTextColor(Color.WHITE);
        ok.setGravity(Gravity.CENTER);
        ok.setBackgroundColor(Color.parseColor("#FF9C00"));
        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(CommonUtil.dpToPx(context, 140),
                CommonUtil.dpToPx(context, 40), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        okParams.bottomMargin = CommonUtil.dpToPx(context, 24);
        mRoot.addView(ok, okParams);

        // The content size is fixed here, whatever the background picture's own size.
        setContentView(mRoot, new ViewGroup.LayoutParams(CommonUtil.dpToPx(context, 280), CommonUtil.dpToPx(context, 320)));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the picture's own shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing clears nothing.
                dismiss();
            }
        });
    }

    public void setBackground(int drawableResId) {
        // Replaces whatever background was set for the previous result.
        mRoot.setBackgroundResource(drawableResId);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }
}
