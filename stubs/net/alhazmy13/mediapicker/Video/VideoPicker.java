package net.alhazmy13.mediapicker.Video;

import android.app.Activity;

import net.alhazmy13.mediapicker.MediaPickerActivity;

/**
 * Stand-in for the video picker: the builder opens the gallery through MediaPickerActivity, which
 * answers under request code 53213 with the path list extra "EXTRA_VIDEO_PATH".
 */
public class VideoPicker {

    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    /**
     * Only GALLERY here; the library's Mode also offers CAMERA and CAMERA_AND_GALLERY.
     */
    public enum Mode { GALLERY }

    public enum Extension {
        MP4("video/mp4");

        public final String mimeType;

        Extension(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public static class Builder {
        public final Activity activity;
        public Mode mode = Mode.GALLERY;
        public Extension extension = Extension.MP4;
        public boolean multiple;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder a(Mode mode) {
            this.mode = mode;
            return this;
        }

        /** The gallery offers only files of this type. */
        public Builder a(Extension extension) {
            this.extension = extension;
            return this;
        }

        /** Allows picking several videos. */
        public Builder a(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public void a() {
            MediaPickerActivity.start(activity, extension.mimeType, multiple, EXTRA_VIDEO_PATH, VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
