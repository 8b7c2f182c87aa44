package com.squareup.picasso;

/** Stand-in for Picasso's load callback: told on the main thread whether the image was set. */
public interface Callback {
    void onSuccess();

    void onError();
}
