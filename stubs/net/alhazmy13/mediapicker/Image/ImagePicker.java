package net.alhazmy13.mediapicker.Image;

import android.app.Activity;

import net.alhazmy13.mediapicker.MediaPickerActivity;

/**
 * Stand-in for the image picker: the builder opens the gallery through MediaPickerActivity, which
 * answers under request code 42141 with the path list extra "EXTRA_IMAGE_PATH".
 */
public class ImagePicker {

    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    /**
     * Only GALLERY here; the library's Mode also offers CAMERA and CAMERA_AND_GALLERY.
     */
    public enum Mode { GALLERY }

    public enum ComperesLevel { MEDIUM }

    public enum Directory { DEFAULT }

    public enum Extension { JPG }

    public static class b_2 {
        public final Activity activity;
        public Mode mode = Mode.GALLERY;
        // Kept as given; the picked files are returned as they are
        public ComperesLevel compressLevel;
        public Directory directory;
        public Extension extension;
        /**
         * Stored only: the library scales picked images to this size, but nothing is resized here.
         */
        public int scaleWidth, scaleHeight;
        public boolean debug;
        public boolean multiple;

        public b_2(Activity activity) {
            this.activity = activity;
        }

        public b_2 a(Mode mode) {
            this.mode = mode;
            return this;
        }

        public b_2 a(ComperesLevel level) {
            compressLevel = level;
            return this;
        }

        public b_2 a(Directory directory) {
            this.directory = directory;
            return this;
        }

        public b_2 a(Extension extension) {
            this.extension = extension;
            return this;
        }

        /** Allows picking several images. */
        public b_2 a(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public b_2 a(int width, int height) {
            scaleWidth = width;
            scaleHeight = height;
            return this;
        }

        public b_2 b(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void a() {
            MediaPickerActivity.start(activity, "image/*", multiple, EXTRA_IMAGE_PATH, IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
