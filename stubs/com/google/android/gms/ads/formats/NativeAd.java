package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for the native ad base; holds the image asset type. */
public abstract class NativeAd {

    /**
     * Only the drawable; the SDK's Image also gives uri and scale.
     */
    public abstract static class Image {
        public abstract Drawable a();
    }
}
