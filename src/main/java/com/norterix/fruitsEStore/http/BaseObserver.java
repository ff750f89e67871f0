/*
 * Base RxJava observer for API calls: subclasses implement onSuccess and may override onFail, and
 * errors are first mapped through ApiErrorHelper. When built with an Activity, it shows a
 * LoadingView at construction and hides it after onNext or onError.
 */
package com.norterix.fruitsEStore.http;

import android.app.Activity;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.widget.LoadingView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private Activity mActivity;

    private LoadingView mLoadingView;

    public BaseObserver(Activity activity) {
        mActivity = activity;
        showLoadingView();
    }

    /**
     * mActivity stays null and nothing is shown, so isLoadingViewShowing returns false and no
     * dismiss happens unless showLoadingView is called later.
     */
    public BaseObserver() {

    }


    public abstract void onSuccess(T response);

    public void onFail(ApiException e) {
    }


    @Override
    public void onSubscribe(Disposable d) {
        FruitsEStoreApplication.getContext().addSubscription(d);
    }


    @Override
    public void onNext(T t) {
        onSuccess(t);
        // The spinner is hidden only after onSuccess returns, so it stays visible while onSuccess
        // runs.
        if (isLoadingViewShowing()) {
            dismissLoadingView();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // ApiErrorHelper may already have shown a toast for this error before onFail receives it.
        onFail(ApiErrorHelper.handleCommonError(FruitsEStoreApplication.getContext(), e));
        if (isLoadingViewShowing()) {
            dismissLoadingView();
        }
    }

    @Override
    public void onComplete() {

    }


    public void showLoadingView() {
        // Created lazily and reused, so repeated calls show the same dialog rather than stacking
        // new ones.
        if (mLoadingView == null)
            mLoadingView = new LoadingView(mActivity);
        mLoadingView.show();
    }

    public void dismissLoadingView() {
        if (mLoadingView != null) {
            if (mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
        }
    }

    public boolean isLoadingViewShowing() {
        if (mLoadingView != null) {
            return mLoadingView.isShowing();
        }
        return false;
    }
}
