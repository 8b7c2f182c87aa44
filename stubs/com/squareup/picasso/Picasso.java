package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

/** Stand-in for Picasso's entry point: with(context).load(...) starts a request. */
public class Picasso {

    private static final Picasso INSTANCE = new Picasso();

    /** Requests load through the target view's context, so one instance serves all. */
    public static Picasso with(Context context) {
        return INSTANCE;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(uri);
    }
}
