/*
 * Wraps a bottom-anchored Dialog offering take-photo, album and cancel actions, inflated from
 * pop_delete_bank. The constructor builds and configures the dialog up front, and show opens it.
 * Taps on the two actions are forwarded to an OnUpLoadPopOnClickListener and then close the sheet.
 * release drops the dialog reference.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

public class UpLoadDeleteBankDialog implements View.OnClickListener{
    private Context mContext;
    private Dialog dialog;
    private TextView mTvTakePhoto;
    private TextView mTvAlbum;
    private RelativeLayout mRlAddCard;
    private ListView mLv;
    private FrameLayout mFrCancel;
    /**
     * Receives the take-photo and album taps; while it is null those taps do nothing and the sheet
     * stays open.
     */
    private OnUpLoadPopOnClickListener listener;

    public UpLoadDeleteBankDialog(Context mContext) {
        this.mContext = mContext;
        dialog = new Dialog(this.mContext, R.style.TranslateDialogStyle);
        View view = View.inflate(this.mContext, R.layout.pop_delete_bank, null);
        initView(view);
        dialog.setContentView(view);
        // Edits the window's layout attributes in place: full width, height fitted to content,
        // anchored to the bottom.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        // Unlike the share sheets, taps outside close this dialog.
        dialog.setCanceledOnTouchOutside(true);
    }


    public void show(){
        dialog.show();
    }

    private void initView(View view) {
        mTvTakePhoto = (TextView) view.findViewById(R.id.tv_take_picture);
        mTvTakePhoto.setOnClickListener(this);
        mTvAlbum = (TextView) view.findViewById(R.id.tv_album);
        mTvAlbum.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_take_picture:
                if (listener != null){
                    listener.onTakePhoto();
                    // Closes the sheet only after the listener returns.
                    dismiss();
                }
                break;
            case R.id.tv_album:
                if (listener != null){
                    listener.onAlbum();
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }

    }

    public void dismiss(){
        // Null and showing checks make repeated calls, or calls after release, do nothing.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void setOnUpLoadPopOnClickListener(OnUpLoadPopOnClickListener listener){
        this.listener = listener;
    }

    /**
     * Call show only before release, since show uses the dialog without a null check.
     */
    public void release() {
        dialog = null;
    }

    public interface OnUpLoadPopOnClickListener{
        void onTakePhoto();
        void onAlbum();
    }
}
