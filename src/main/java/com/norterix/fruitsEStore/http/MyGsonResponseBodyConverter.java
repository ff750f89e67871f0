/*
 * Retrofit response converter that rejects any reply whose code is not 200 before deserializing
 * it. The body is read once into a string, checked through BaseInfo, then parsed again from that
 * string by the TypeAdapter into the declared type. A rejected reply becomes an ApiException that
 * reaches BaseObserver.onError and then ApiErrorHelper.
 */
package com.norterix.fruitsEStore.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.util.LogUtil;
import com.norterix.fruitsEStore.util.UserStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 返回数据处理
 */

public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson mGson;

    private final TypeAdapter<T> adapter;
    private static final Charset UTF_8 = Charset.forName("UTF-8");


    public MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        mGson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // A ResponseBody can be read only once, so the text is kept for both the code check and
        // the final parse.
        String returnStr = value.string();

        LogUtil.debug("userId = " + UserStatus.getUuid() + "---json:  " + returnStr);

        BaseInfo baseInfo = mGson.fromJson(returnStr, BaseInfo.class);

        //服务器定义的业务逻辑异常信息，全部抛出
        if (baseInfo.getCode() != ApiErrorCode.SUCCUSE_CLIENT ) {
            // Only 200 passes; 600, though also defined in ApiErrorCode, is thrown as an error
            // here.
            value.close();
            throw new ApiException(baseInfo.getCode(), baseInfo.getMessage());
        }

        MediaType mediaType = value.contentType();
        // Re-encodes with the response charset, or UTF-8 if none is given, so the reader decodes
        // the bytes back to the same text.
        Charset charset = mediaType != null ? mediaType.charset(UTF_8) : UTF_8;
        ByteArrayInputStream bis = new ByteArrayInputStream(returnStr.getBytes(charset));

        InputStreamReader isr = new InputStreamReader(bis, charset);
        JsonReader jsonReader = mGson.newJsonReader(isr);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
