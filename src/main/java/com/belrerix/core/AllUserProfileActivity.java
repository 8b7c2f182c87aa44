/*
 * Displays the profile of the user passed in the starting intent. After the login check, the
 * serialized UserModel under "user_model" is read, put into a new Bundle under that same key and
 * given to a ProfileFragment shown in containerUser. A failed login check or an absent user
 * finishes the activity before any layout is set.
 */
package com.belrerix.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.m.a.k_2;

import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;

import app.fragment.ProfileFragment;

import pojo.UserModel;

public class AllUserProfileActivity extends BaseAct {

    public UserModel user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppHelper.ensureLoggedIn(getHostActivity())) {
            finish();
            return;
        }

        user = (UserModel) getIntent().getSerializableExtra("user_model");

        if (user == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_all_user_profile);

        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_model", user);
        fragment.m(bundle);

        k_2 transaction = g().a();
        transaction.b(R.id.containerUser, fragment);
        transaction.a();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
