/*
 * Modal loading indicator built on a styled Dialog whose content is a layout holding an MKLoader.
 * The dialog is created once in the constructor. The back key and outside touches cannot cancel
 * it, so the caller must call dismiss to remove it. show and isShowing treat a null dialog as
 * nothing to show.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norterix.fruitsEStore.R;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 加载中对话框
 */
public class LoadingView {
	private Context mContext;
	private Dialog mDialog;
	private MKLoader mIvLoading;

	public LoadingView(Context context) {
		this.mContext = context;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mContext, R.style.LoadingGifDialogStyle);
		View view = View.inflate(mContext, R.layout.dialog_loading_view, null);
		mIvLoading = (MKLoader) view.findViewById(R.id.iv_loading);
		mDialog.setContentView(view);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

	public boolean isShowing() {
		if (mDialog != null) {
			return mDialog.isShowing();
		}
		return false;
	}

}
