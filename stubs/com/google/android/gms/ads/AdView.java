package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the banner view. Ads never fill: every load ends in a(ERROR_CODE_NO_FILL). */
public class AdView extends View {

    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads; the listener set by then hears the no fill on the main thread. */
    public void a(AdRequest request) {
        // No check that unit id and size are set; the SDK's AdView throws IllegalStateException
        // when they are not.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.a(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
