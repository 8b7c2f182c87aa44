package com.bumptech.glide;

import android.widget.ImageView;

import e.c.a.g_2;
import e.c.a.p.e_2;

/** Stand-in for Glide's request builder under its plain name: apply(options), into(view). */
public class RequestBuilder<T> extends g_2<T> {

    public RequestBuilder(String path) {
        super(path);
    }

    public RequestBuilder<T> apply(e_2 options) {
        a(options);
        return this;
    }

    public void into(ImageView view) {
        a(view);
    }
}
