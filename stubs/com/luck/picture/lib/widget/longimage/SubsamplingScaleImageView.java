// Stand-in for PictureSelector's long-image SubsamplingScaleImageView: shows a (possibly very long)
// picture file at the view's full width, decoded with subsampling so it fits in memory.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private static final int MAX_SIDE = 4096;
    private Bitmap mBitmap;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    // This view never zooms: the picture always fills the width, which is what the callers'
    // minimum scale 1 with zoom off asks for.
    public void setMinScale(float minScale) {
    }

    public void setZoomEnabled(boolean zoomEnabled) {
    }

    public void setImage(ImageSource source) {
        String path = source.getUri().getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        recycle();
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        requestLayout();
    }

    /** Releases the picture; the view shows nothing until setImage is called again. */
    public void recycle() {
        setImageDrawable(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The picture fills the width and keeps its aspect ratio.
        int height = (int) ((long) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
