/*
 * Wraps a bottom-anchored Dialog built from pop_pick_picture that offers take-photo, album and
 * cancel choices. The constructor builds and lays out the dialog immediately, and show opens it.
 * The two choices are passed to an OnUpLoadPopOnClickListener before the sheet closes. release
 * drops the dialog reference.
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

public class UpLoadPhotpDialog implements View.OnClickListener{
    private Context mContext;
    private Dialog dialog;
    private TextView mTvTakePhoto;
    private TextView mTvAlbum;
    private RelativeLayout mRlAddCard;
    private ListView mLv;
    private FrameLayout mFrCancel;
    /**
     * Target for the photo and album choices; with no listener set, those taps are ignored and the
     * sheet stays open.
     */
    private OnUpLoadPopOnClickListener listener;

    public UpLoadPhotpDialog(Context mContext) {
        this.mContext = mContext;
        dialog = new Dialog(this.mContext, R.style.TranslateDialogStyle);
        View view = View.inflate(this.mContext, R.layout.pop_pick_picture, null);
        initView(view);
        dialog.setContentView(view);
        // Changes the window attributes object directly to make the sheet full width, content
        // height and bottom aligned.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        // Tapping outside the sheet closes it.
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
                    // The sheet closes only after the listener callback has run.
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
        // Guards against a released or already hidden dialog, so extra calls do nothing.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void setOnUpLoadPopOnClickListener(OnUpLoadPopOnClickListener listener){
        this.listener = listener;
    }

    /**
     * After this call show cannot be used, because it calls the dialog without a null check.
     */
    public void release() {
        dialog = null;
    }

    public interface OnUpLoadPopOnClickListener{
        void onTakePhoto();
        void onAlbum();
    }
}
