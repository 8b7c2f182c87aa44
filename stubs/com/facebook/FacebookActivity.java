/*
 * Finishes at once; the SDK's FacebookActivity shows a login screen first.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

/**
 * Stand-in for the Facebook login screen: finishes at once, with RESULT_OK and an access token
 * (extra "access_token") when LoginManager has an account, else RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "access_token";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = LoginManager.b().logIn();
        if (token == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        finish();
    }
}
