/*
 * Shows a centered modal Android dialog whose single confirm text forwards taps to an optional
 * listener. The constructor inflates and configures the dialog at once, so show, dismiss and
 * isShowing only act on that built instance. The listener can be set before or after showing,
 * because the click handler reads it when the tap happens.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

public class AutoUpdateDialog {

    private Context mContext;
    private Dialog mDialog;

    public TextView mConfirmText;

    private onAutoUpdateDialogClickListner mListner;

    public interface onAutoUpdateDialogClickListner {
        void confirm();
    }

    public AutoUpdateDialog(Context context) {

        this.mContext = context;
        initView();
    }

    private void initView() {

        mDialog = new Dialog(mContext, R.style.LoadingDialogStyle);
        View contentView = View.inflate(mContext, R.layout.dialog_auto_update_layout, null);
        mConfirmText = contentView.findViewById(R.id.tv_confirm);
        mConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no listener set, a tap does nothing, and the tap never closes the dialog
                // itself, so the caller must call dismiss.
                if (mListner != null)
                    mListner.confirm();
            }
        });
        mDialog.setContentView(contentView);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Together with the next line, this blocks both outside touches and the back key, so only
        // dismiss() can close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public void show() {

        if (mDialog != null)
            mDialog.show();
    }

    public void dismiss() {

        // The isShowing check makes repeated or early dismiss calls no-ops.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {

        if (mDialog != null)
            return mDialog.isShowing();
        else
            return false;
    }

    public void setonAutoUpdateDialogClickListner(onAutoUpdateDialogClickListner listner) {

        mListner = listner;
    }
}
