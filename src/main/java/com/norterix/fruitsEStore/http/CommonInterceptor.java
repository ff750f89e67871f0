/*
 * OkHttp interceptor that adds session fields to POST form bodies before they are sent. On each
 * call it reads uuid and sessionId from UserStatus. It appends each value that is non-empty, plus
 * language, either to an existing FormBody or to a missing or empty body. POSTs with any other
 * non-empty body, and all non-POST requests, go out unchanged.
 */
package com.norterix.fruitsEStore.http;

import android.text.TextUtils;

import com.norterix.fruitsEStore.util.UserStatus;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

    /**
     * Overwritten at the start of each intercept call, so each request uses the values current at
     * send time.
     */
    private String mUuId;
    private String mSessionId;

    @Override
    public Response intercept(Chain chain) throws IOException {
        mUuId = UserStatus.getUuid();
        mSessionId = UserStatus.getSessionId();
        Request request = chain.request();
        if (request.method().equals("POST")) {

            RequestBody requestBody;
            FormBody.Builder argsBody;

            RequestBody oldFormBody = request.body();
            argsBody = new FormBody.Builder();
            //原来如果是POST请求，那么可能原来就传了一些参数，将原来的参数加入现在构建的body中
            if (oldFormBody instanceof FormBody) {
                FormBody originBody = (FormBody) request.body();
                for (int i = 0; i < originBody.size(); i++) {
                    // addEncoded copies names and values in their already encoded form, so they
                    // are not encoded a second time.
                    argsBody.addEncoded(originBody.encodedName(i), originBody.encodedValue(i));
                }

                // Example: existing field a=1, uuid u1 and an empty sessionId produce
                // a=1&uuid=u1&language=zh.
                if (!TextUtils.isEmpty(mUuId) && !TextUtils.isEmpty(mSessionId)) {
                    requestBody = argsBody
                            .add("uuid", mUuId)
                            .add("sessionId", mSessionId)
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                } else if (!TextUtils.isEmpty(mUuId)) {
                    requestBody = argsBody
                            .add("uuid", mUuId)
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                } else if (!TextUtils.isEmpty(mSessionId)) {
                    requestBody = argsBody
                            .add("sessionId", mSessionId)
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                } else {
                    requestBody = argsBody
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                }

                //获得POST的信息的builder，将其转化为post请求的方式，并创建对象
                request = request.newBuilder().post(requestBody).build();
            } else if (oldFormBody == null || oldFormBody.contentLength() == 0) {
                //新的post请求的Form请求体的创建
                FormBody body = null;
                // This branch runs only for a missing body or one with contentLength 0. A non-form
                // body with content, or one of unknown length (-1), is sent as is.
                argsBody = new FormBody.Builder();
                if (!TextUtils.isEmpty(mUuId) && !TextUtils.isEmpty(mSessionId)) {
                    body = argsBody
                            .add("uuid", mUuId)
                            .add("sessionId", mSessionId)
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                } else if (!TextUtils.isEmpty(mUuId)) {
                    body = argsBody
                            .add("uuid", mUuId)
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                } else if (!TextUtils.isEmpty(mSessionId)) {
                    body = argsBody
                            .add("sessionId", mSessionId)
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                } else {
                    body = argsBody
                            .add("language", HttpConstant.LANGUAGE)
                            .build();
                }

                //将新的请求体重新复制给Request对象
                request = request.newBuilder().post(body).build();
            }
        }

        return chain.proceed(request);
    }
}
