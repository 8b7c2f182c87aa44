package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookActivity;

import java.util.ArrayList;
import java.util.List;

import e.d.d_2;
import e.d.e_2;

/**
 * Stand-in for the Facebook login button: a click starts FacebookActivity for result
 * {@link #REQUEST_CODE} from the button's activity; the activity's onActivityResult hands the
 * result to the callback manager, which tells the registered callback.
 */
public class LoginButton extends Button {

    public static final int REQUEST_CODE = 0xface;

    public ArrayList<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each click starts a login, even when a token exists; the SDK's button then offers a
        // log-out dialog instead.
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(new Intent(getContext(),
                FacebookActivity.class).putStringArrayListExtra("permissions", readPermissions), REQUEST_CODE));
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    /** Registers the callback for this button's logins. */
    public void a(d_2 callbackManager, e_2<e.d.v.e_2> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }
}
