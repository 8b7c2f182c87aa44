package com.google.android.gms.ads;

/** Stand-in for an ad request; built with {@code new AdRequest.Builder().build()}. */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The builder takes no keywords or other options, unlike the SDK's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
