/*
 * Same setup as RetrofitFactory but for a separate host, with a 10 s write timeout instead of 60
 * s. It lazily builds one Retrofit instance whose client logs bodies in debug builds and adds
 * session fields via CommonInterceptor. Responses are parsed with MyGsonConverterFactory, and
 * calls return RxJava 2 types.
 */
package com.norterix.fruitsEStore.http;

import android.util.Log;

import com.norterix.fruitsEStore.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求工厂
 */
public class RetrofitPointBuyFactory {

    /**
     * Holds the same text as RetrofitFactory.TAG, so both classes synchronize on one interned
     * string.
     */
    private static final String TAG = "RetrofitFactory";
    /**
     * Captured by the constructor; later assignments leave an instance that is already built
     * pointing at the old host.
     */
    public static String URL = "http://10.0.0.248:8110";

    private Retrofit mRetrofit;
    private static RetrofitPointBuyFactory mFactory;

    private RetrofitPointBuyFactory() {
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("返回结果", message);
            }
        }).setLevel(BuildConfig.DEBUG
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        // The logger runs first, so it records POST bodies before CommonInterceptor adds its
        // fields.
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(new CommonInterceptor());
        OkHttpClient okHttpClient = builder.build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(okHttpClient)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    /**
     * The unsynchronized check avoids locking once the instance exists. The second check inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static RetrofitPointBuyFactory getFactory() {
        if (mFactory != null) {
            return mFactory;
        }
        synchronized (TAG) {
            if (mFactory != null) {
                return mFactory;
            }
            mFactory = new RetrofitPointBuyFactory();
            return mFactory;
        }
    }

    public ApiService createService() {
        // Returns a fresh ApiService proxy on each call, over the shared client.
        return mRetrofit.create(ApiService.class);
    }

}
