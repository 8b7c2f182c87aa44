package com.google.android.gms.ads.formats;

/** Stand-in for a native ad's assets; never created, as ads never fill. */
public abstract class UnifiedNativeAd {

    /** Advertiser. */
    public abstract String a();

    /** Call to action. */
    public abstract String c();

    /** Headline. */
    public abstract String d();

    /** Icon. */
    public abstract NativeAd.Image e();

    /** Price. */
    public abstract String g();

    /** Star rating. */
    public abstract Double h();

    /** Store. */
    public abstract String i();
}
