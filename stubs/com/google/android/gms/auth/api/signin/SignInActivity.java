package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the sign-in screen: finishes at once, with RESULT_OK and the account's id, name and
 * photo as extras when GoogleSignIn has an account, else RESULT_CANCELED.
 */
public class SignInActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.account;
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("id", account.id).putExtra("name", account.displayName)
                    .putExtra("photo", account.photoUrl == null ? null : account.photoUrl.toString()));
        }
        finish();
    }
}
