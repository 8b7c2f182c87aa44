package com.bumptech.glide.request;

import e.c.a.p.e_2;

/** Stand-in for Glide's request options under their plain name. */
public class RequestOptions extends e_2 {
}
