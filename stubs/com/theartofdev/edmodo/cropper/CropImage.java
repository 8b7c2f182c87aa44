package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the image cropper's entry point: builds and reads CropImageActivity requests. */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static Builder a(Uri source) {
        return new Builder(source);
    }

    /** The result CropImageActivity finished with, or null without one. */
    public static CropImageView.b_2 a(Intent data) {
        // The library reads a parcelled ActivityResult extra, not the intent's data.
        return data == null ? null : new CropImageView.b_2(data.getData());
    }

    public static class Builder {
        public final Uri source;
        // The stand-in shows no crop window, so the guidelines are only kept
        public CropImageView.Guidelines guidelines;
        public int aspectX, aspectY, maxWidth, maxHeight;

        public Builder(Uri source) {
            this.source = source;
        }

        public Builder a(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Aspect ratio of the (centre) crop. */
        public Builder a(int x, int y) {
            // Neither is checked to be above zero; the library's start() throws
            // IllegalArgumentException then.
            aspectX = x;
            aspectY = y;
            return this;
        }

        /** The result is scaled down to fit this size. */
        public Builder b(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void a(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(source)
                    .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                    .putExtra("maxWidth", maxWidth).putExtra("maxHeight", maxHeight),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
