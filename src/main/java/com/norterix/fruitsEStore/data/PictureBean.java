package com.norterix.fruitsEStore.data;

/** Reply of an image upload: where the stored image can be loaded from. */
public class PictureBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String path;

        public String getPath() {
            return path;
        }
    }
}
