package com.norterix.fruitsEStore.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * Opens the picture picker on the gallery. The chosen pictures come back to the activity's
 * onActivityResult with request code 188, the same code the camera calls use.
 */
public class AlbumViewUtil {

    public static final int REQUEST_CODE = 188;

    /**
     * maxSelectNum 1 picks a single image; more allows several. No camera entry is offered.
     */
    public static void OpenAlbum(Activity activity, int maxSelectNum, int minSelectNum, boolean compress) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .selectionMode(maxSelectNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(false)
                .compress(compress)
                .forResult(REQUEST_CODE);
    }
}
