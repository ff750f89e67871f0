// Stand-in for PictureSelector's long-image ImageSource: names the picture file a
// SubsamplingScaleImageView shows.
package com.luck.picture.lib.widget.longimage;

import android.net.Uri;

public final class ImageSource {
    private final Uri mUri;

    private ImageSource(Uri uri) {
        mUri = uri;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri);
    }

    Uri getUri() {
        return mUri;
    }
}
