package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import e.c.a.c_2;

/** Stand-in for Glide's entry point under its plain name: with(fragment).load(path). */
public class Glide extends c_2 {

    public static Glide with(Fragment fragment) {
        // The fragment is ignored here, whereas Glide ties the request manager to the fragment's
        // lifecycle.
        return new Glide();
    }

    public RequestBuilder<Drawable> load(String path) {
        return new RequestBuilder<>(path);
    }
}
