package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's entry point. There is no account until a test calls
 * {@code GoogleSignIn.setAccount(new GoogleSignInAccount(id, name, photoUri))} (null removes it);
 * main code never calls it.
 */
public class GoogleSignIn {

    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount account;

    public static void setAccount(GoogleSignInAccount account) {
        GoogleSignIn.account = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Options are ignored; the SDK's client requests what they ask for, such as email or an ID
        // token.
        return new GoogleSignInClient(activity);
    }

    /** The account in a SignInActivity result, or a task failed with SIGN_IN_CANCELLED. */
    public static Task<GoogleSignInAccount> a(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        String photo = data.getStringExtra("photo");
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra("name"),
                photo == null ? null : Uri.parse(photo)), null);
    }
}
