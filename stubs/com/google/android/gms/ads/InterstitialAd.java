package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the full-screen ad. Ads never fill: a load ends in a(ERROR_CODE_NO_FILL), nothing is
 * ever loaded, and show() reports the ad closed at once, both on the main thread.
 */
public class InterstitialAd {

    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(AdListener adListener) {
        setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.a(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    /** Is loaded. */
    public boolean b() {
        return false;
    }

    public void show() {
        // Reports closed even though nothing loaded; the SDK's show() on an unloaded ad only logs
        // a warning.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.a();
        });
    }

    public void c() {
        show();
    }
}
