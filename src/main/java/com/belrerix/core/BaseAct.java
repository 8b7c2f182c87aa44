/*
 * Shared base for the app's activities. It gives them a toolbar setup helper, a typed findView, a
 * full-screen window flag and a home-button handler that finishes the activity. When the running
 * activity is a Sure, onCreate also tries to show an update dialog built from the update response
 * stored in the app preferences.
 */
package com.belrerix.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.CustomApp;

import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;

public class BaseAct extends AppCompatActivity {

    public Toolbar toolbar;

    public void setupToolbar(String title) {
        // A null or empty title becomes "", so the title passed on below is never null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        toolbar = findView(R.id.toolbar);
        a(toolbar);
        o().a(title);
    }


    public <T extends View> T findView(int id) {
        return findViewById(id);
    }


    public void enableHomeUp() {
        o().d(true);
    }

    /**
     * The video screens have no toolbar: their pages take the whole screen.
     */
    public void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns this activity; the Sure check in onCreate and the subclasses use it wherever an
     * Activity or Context is needed.
     */
    public Activity getHostActivity() {
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getHostActivity() instanceof Sure) {
            // Any exception while reading preferences or showing the dialog is printed and
            // ignored, so activity creation still completes.
            try {
                AppHelper.showUpdateDialog(getHostActivity(), CustomApp.getInstance().getPreferences().getUpdateRes());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
