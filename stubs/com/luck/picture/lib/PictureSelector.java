// Stand-in for PictureSelector's PictureSelector: opens the system camera or picture picker with an
// Intent, and turns the result Intent into LocalMedia file paths (compressed copies when asked).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** A result Intent may name the picked file directly with this String extra. */
    public static final String EXTRA_PATH = "path";
    private static final String TAG = "PictureSelector";
    private static final int MAX_SIDE = 1280;

    private static Context sContext;
    private static boolean sCompress;
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored and only images are offered, while PictureSelector can also open video
     * or audio through this argument.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    void start(Intent intent, int requestCode, boolean compress) {
        sCompress = compress;
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "no app handles " + intent.getAction(), e);
        }
    }

    /**
     * The pictures a result Intent names: the String extra "path", the clip data items, the data
     * Uri, or the camera's "data" bitmap, in that order. Content Uris and camera bitmaps are
     * copied into the cache directory so that every LocalMedia has a real file path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<String> paths = new ArrayList<>();
        String extraPath = data.getStringExtra(EXTRA_PATH);
        ClipData clip = data.getClipData();
        if (extraPath != null) {
            paths.add(extraPath);
        } else if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addPath(paths, data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The capture Intent carries no EXTRA_OUTPUT, so the camera returns only a small
            // thumbnail bitmap in "data", and camera shots here are thumbnail-sized, unlike
            // PictureSelector, which saves the full photo to a file.
            File file = newCacheFile("camera");
            if (writeJpeg((Bitmap) data.getExtras().get("data"), file, 100)) {
                paths.add(file.getPath());
            }
        }
        for (String path : paths) {
            LocalMedia media = new LocalMedia(path);
            if (sCompress) {
                File out = newCacheFile("compress");
                Bitmap bitmap = decodeSampled(path);
                if (bitmap != null && writeJpeg(bitmap, out, 80)) {
                    media.setCompressPath(out.getPath());
                    media.setCompressed(true);
                }
            }
            result.add(media);
        }
        return result;
    }

    private static void addPath(List<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        if (sContext == null) {
            return;
        }
        File file = newCacheFile("pick");
        try (InputStream in = sContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            paths.add(file.getPath());
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
        }
    }

    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return false;
        }
    }

    private static File newCacheFile(String prefix) {
        File dir = sContext != null ? sContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.nanoTime() + ".jpg");
    }
}
