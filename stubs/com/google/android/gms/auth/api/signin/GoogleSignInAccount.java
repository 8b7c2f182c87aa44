package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** Stand-in for a signed-in Google account. */
public class GoogleSignInAccount {

    /**
     * Holds no email or tokens, which the SDK's account also carries.
     */
    public final String id, displayName;
    public final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String c() {
        return id;
    }

    public String n() {
        return displayName;
    }

    public Uri s() {
        return photoUrl;
    }
}
