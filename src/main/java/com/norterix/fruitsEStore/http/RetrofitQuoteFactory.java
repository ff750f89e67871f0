/*
 * Lazily builds one Retrofit instance for the quote host and creates ApiService proxies from it.
 * Unlike the other two factories, its client has no logging interceptor, only CommonInterceptor,
 * and uses 10 s timeouts. Responses still go through MyGsonConverterFactory and the RxJava 2
 * adapter.
 */
package com.norterix.fruitsEStore.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求工厂
 */
public class RetrofitQuoteFactory {

    /**
     * Same text as the other factories' TAG, so getFactory here takes the same lock they do.
     */
    private static final String TAG = "RetrofitFactory";
    public static String URL = "http://quote.shop.example/";

    private Retrofit mRetrofit;
    private static RetrofitQuoteFactory mFactory;

    private RetrofitQuoteFactory() {
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);
        // CommonInterceptor is the only interceptor here, so no request or response is logged,
        // even in debug builds.
        builder.addInterceptor(new CommonInterceptor());
        OkHttpClient okHttpClient = builder.build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(okHttpClient)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static RetrofitQuoteFactory getFactory() {
        if (mFactory != null) {
            return mFactory;
        }
        synchronized (TAG) {
            if (mFactory != null) {
                return mFactory;
            }
            mFactory = new RetrofitQuoteFactory();
            return mFactory;
        }
    }

    public ApiService createService() {
        return mRetrofit.create(ApiService.class);
    }

}
