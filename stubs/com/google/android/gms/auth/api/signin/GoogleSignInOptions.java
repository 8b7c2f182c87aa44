package com.google.android.gms.auth.api.signin;

/** Stand-in for the sign-in options; only the default exists. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}
