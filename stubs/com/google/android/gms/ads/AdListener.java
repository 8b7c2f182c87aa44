/*
 * Opened, clicked and impression events, which the SDK's listener has, are absent.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad event listener; the closed event reaches both a() and onAdClosed(). */
public abstract class AdListener {

    /** Loaded. */
    public void d() {
    }

    /** Failed to load. */
    public void a(int errorCode) {
    }

    /** Closed. */
    public void a() {
        onAdClosed();
    }

    public void onAdClosed() {
    }
}
