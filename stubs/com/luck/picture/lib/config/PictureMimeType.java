// Stand-in for PictureSelector's PictureMimeType: the media kind to pick and the camera's image format.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
