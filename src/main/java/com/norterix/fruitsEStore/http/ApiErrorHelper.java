/*
 * Maps any failure from a network call to an ApiException and decides whether the user sees a
 * toast about it. Connection, timeout and unknown-host errors each get a fixed message.
 * Server-side ApiExceptions are passed through. For code 401 the stored login is cleared, and on
 * every 401 but the first in the process, LoginActivity is opened. BaseObserver.onError calls this
 * method and passes the result to onFail.
 */
package com.norterix.fruitsEStore.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 *
 * 错误处理
 */

public class ApiErrorHelper {

    /**
     * Process-wide flag. The first 401 after start only clears the login info silently, and each
     * later 401 also opens the login screen. Nothing here sets the flag back to true.
     */
    private static boolean isFirst = true;

    public static ApiException handleCommonError(Context context, Throwable throwable) {
        ApiException apiException ;
        if (throwable instanceof ConnectException) {
            apiException = new ApiException(ApiErrorCode.NETWORD_ERROR,throwable.getMessage());
            apiException.message = "连接失败";
            ToastUtils.show(context,apiException.getMessage());
        }else if (throwable instanceof SocketTimeoutException) {
            ToastUtils.show(context, "请求超时");
            // Timeouts and unknown hosts get UNKNOWN; only ConnectException carries NETWORD_ERROR.
            apiException = new ApiException(ApiErrorCode.UNKNOWN,throwable.getMessage());
            apiException.message = "请求超时";
        }else if(throwable instanceof UnknownHostException){
            ToastUtils.show(context, "当前网络状态不佳");
            apiException = new ApiException(ApiErrorCode.UNKNOWN,throwable.getMessage());
            apiException.message = "当前网络状态不佳";
        }else if (throwable instanceof ApiException) {
            apiException = (ApiException) throwable;
            //统一处理Token验证失效过期
            if (apiException.getErrorCode() == 401) {
                UserStatus.clearLoginInfo();
                if (!isFirst) {
                    apiException.message = TextUtils.isEmpty(throwable.getMessage()) ? "登录过期,请重新登录" : throwable.getMessage();
                    Intent intent = new Intent(FruitsEStoreApplication.getContext(), LoginActivity.class);
                    // The application context is not an Activity, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FruitsEStoreApplication.getContext().startActivity(intent);
                } else {
                    isFirst = false;
                    //第一次启动App时，不提示
                }
            } else if(apiException.getErrorCode() == 202
                    || apiException.getErrorCode() == 203 || apiException.getErrorCode() == 204 ){


            }else {
                // Codes 202, 203 and 204 skip this toast and are returned silently; any other
                // server code shows its message.
                ToastUtils.show(context, apiException.getMessage());
            }
        } else {
            // Any other throwable becomes UNKNOWN with its own message, which is shown only when
            // non-empty.
            apiException = new ApiException(ApiErrorCode.UNKNOWN,throwable.getMessage());
            apiException.message = throwable.getMessage();
            if (!TextUtils.isEmpty(apiException.getMessage())) {
                ToastUtils.show(context, apiException.getMessage());
            }
        }
        // Every branch assigns apiException, so the result is never null.
        return apiException;

    }
}
