package com.google.android.gms.ads;

/** Stand-in for an ad size; {@link #d} is the 320x50 banner. */
public class AdSize {

    public static final AdSize d = new AdSize(320, 50);

    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
