// Stand-in for the youth Banner's ImageLoader, written from how this project calls it: the caller's way
// to put one image path into one banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads path (an element of the banner's image list) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
