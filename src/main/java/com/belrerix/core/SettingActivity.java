/*
 * Settings screen that wires rows of its layout to actions: a notification switch backed by stored
 * preferences, rating and sharing the app, the privacy and terms pages, and logout. Both legal
 * rows open PrivacyPolicy and differ only in the termsOfUseExtra flag. Logout clears the stored
 * login and starts Sure in a fresh task.
 */
package com.belrerix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.CustomApp;

import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;

public class SettingActivity extends BaseAct {

    /*views*/
    public SwitchCompat notificationSwitch;
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        setupToolbar("Settings");

        enableHomeUp();

        notificationSwitch = findView(R.id.switchNotification);

        versionText = findView(R.id.txtVersion);
        // The version label is a literal set here, so it changes only when this string is edited.
        versionText.setText("1.2");

        // The stored state is applied before the listener is attached. In the reverse order, this
        // setChecked could fire the listener and write the same value back.
        notificationSwitch.setChecked(CustomApp.getInstance().getPreferences().isNotificationEnabled());

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle is saved straight away, so there is no separate save step.
                CustomApp.getInstance().getPreferences().setNotificationEnabled(isChecked);
            }
        });

        findView(R.id.layoutRateApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openOwnStoreListing(getHostActivity());
            }
        });

        findView(R.id.layoutShareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.shareApp(getHostActivity());

            }
        });

        findView(R.id.layoutPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is added, so PrivacyPolicy reads termsOfUseExtra as false and loads the
                // privacy policy URL.
                startActivity(new Intent(getHostActivity(), PrivacyPolicy.class));
            }
        });

        findView(R.id.layoutTermOfUSe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getHostActivity(), PrivacyPolicy.class);
                intent.putExtra(PrivacyPolicy.termsOfUseExtra, true);
                startActivity(intent);
            }
        });

        findView(R.id.layoutLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login info is cleared before the restart, so Sure starts without it.
                CustomApp.getInstance().getPreferences().clearLoginInfo();

                Intent intent = new Intent(getHostActivity(), Sure.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // this screen included, so back from Sure cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

    }

}
