/*
 * Activity base whose loading dialog lives in its own private field, created on the first
 * showLoading and dismissed only while showing, separate from the dialog BaseActivity makes in
 * onCreate.
 */
package com.norterix.fruitsEStore.base;

import com.norterix.fruitsEStore.widget.LoadingView;

public abstract class TransparentActivity extends BaseActivity {
    private LoadingView mLoadingView;

    @Override
    protected void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
        }
        mLoadingView.show();
    }

    @Override
    protected void dismissLoading() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }
}
