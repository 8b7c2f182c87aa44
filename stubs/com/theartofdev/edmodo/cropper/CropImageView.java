package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/** Stand-in for the cropper's view class; only its option enum and result type are used. */
public class CropImageView {

    /**
     * Only ON is defined here, while the library's enum also has OFF and ON_TOUCH.
     */
    public enum Guidelines { ON }

    /** A crop result. */
    public static class b_2 {
        public final Uri uri;

        public b_2(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image (a file: Uri in the cache dir). */
        public Uri j() {
            return uri;
        }
    }
}
