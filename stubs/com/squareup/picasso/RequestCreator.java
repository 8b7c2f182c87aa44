package com.squareup.picasso;

import android.widget.ImageView;

/** Stand-in for Picasso's request: placeholder, fit and centre-crop, then into a view. */
public class RequestCreator {

    private final Object source;
    private int placeholder;
    private boolean fit;
    private ImageView.ScaleType scale;

    RequestCreator(Object source) {
        this.source = source;
    }

    /** A drawable or colour resource shown until the image is set (and kept on failure). */
    public RequestCreator placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public RequestCreator fit() {
        fit = true;
        return this;
    }

    public RequestCreator centerCrop() {
        scale = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(ImageView target, Callback callback) {
        ImageLoader.load(target, source, placeholder, fit, scale, callback);
    }
}
