/*
 * Builds a bottom-anchored, full-width dialog in code: a title row with a close mark, a
 * PasswordEditText, and a forget link that starts hidden. The field's completion callback forwards
 * the six digits to an optional DialogClick without closing the dialog. setForgetClick both stores
 * the callback and toggles the link's visibility. The field takes focus and the soft keyboard is
 * forced visible so typing can start at once.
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.util.CommonUtil;

/**
 * Bottom dialog asking for the six-digit pay password. When the sixth digit is typed the digits go
 * to DialogClick.doConfirm; the dialog stays open, and the caller dismisses it on success or calls
 * deleteAll to let the user try again. The forget link shows only when a ForgetClick is set.
 */
public class PayPasswordDialog extends Dialog {

    private final PasswordEditText mPasswordEditText;
    private final TextView mTvForget;
    private DialogClick mDialogClick;
    private ForgetClick mForgetClick;

    public PayPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The same padding is reused as the gap above the password field.
        int padding = CommonUtil.dpToPx(context, 16);
        root.setPadding(padding, padding, padding, padding);

        // A FrameLayout lets the centred title and the end-aligned close mark share one row
        // without pushing each other.
        FrameLayout titleBar = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#333333"));
        titleBar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(22);
        close.setTextColor(Color.parseColor("#999999"));
        titleBar.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Full width, so the six boxes split the dialog's inner width evenly; fixed 48dp height.
        mPasswordEditText = new PasswordEditText(context);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dpToPx(context, 48));
        editParams.topMargin = padding;
        root.addView(mPasswordEditText, editParams);

        mTvForget = new TextView(context);
        mTvForget.setText("忘记密码?");
        mTvForget.setTextSize(14);
        mTvForget.setTextColor(Color.parseColor("#FF9C00"));
        // Shown only when setForgetClick receives a non-null callback.
        mTvForget.setVisibility(View.GONE);
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        forgetParams.gravity = Gravity.END;
        forgetParams.topMargin = CommonUtil.dpToPx(context, 12);
        root.addView(mTvForget, forgetParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the white root visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Together with requestFocus at the end of the constructor, this brings up the
            // keyboard as soon as the dialog shows.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not call doConfirm.
                dismiss();
            }
        });
        mTvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForgetClick != null) {
                    mForgetClick.onForget();
                }
            }
        });
        mPasswordEditText.setOnEditTextContentListener(new PasswordEditText.EditTextContentListener() {
            @Override
            public void onComplete(CharSequence s) {
                // Called each time the field reaches six digits; the dialog stays open until the
                // caller dismisses it.
                if (mDialogClick != null) {
                    mDialogClick.doConfirm(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s) {
            }
        });
        mPasswordEditText.requestFocus();
    }

    /**
     * Clears the typed digits.
     */
    public void deleteAll() {
        // Leaves zero characters, so the field's completion check does not fire and doConfirm is
        // not called.
        mPasswordEditText.setText(null);
    }

    /**
     * Replaces any earlier callback; with null, completed passwords are ignored.
     */
    public void setDialogClick(DialogClick dialogClick) {
        mDialogClick = dialogClick;
    }

    public void setForgetClick(ForgetClick forgetClick) {
        mForgetClick = forgetClick;
        // The link's visibility always follows whether a callback is set.
        mTvForget.setVisibility(forgetClick == null ? View.GONE : View.VISIBLE);
    }

    public interface DialogClick {
        void doConfirm(String password);
    }

    public interface ForgetClick {
        void onForget();
    }
}
