package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for the sign-in client: its intent opens SignInActivity. */
public class GoogleSignInClient {

    public final Activity activity;

    public GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class);
    }

    /** Sign out; nothing is kept on this side, so it completes at once. */
    public Task<Void> h() {
        // GoogleSignIn's account stays set, unlike the SDK, whose sign-out clears it.
        return new Task<>(null, null);
    }
}
