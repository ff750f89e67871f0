package com.norterix.fruitsEStore.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading into a view through Glide.
 */
public class GlideUtils {

    public static void loadUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The placeholder shows while loading and stays when the URL fails.
     */
    public static void loadUrl(Context context, String url, ImageView imageView, int placeholderResId) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
