/*
 * Splash screen that requests a remote config and moves on to Sure after a timer. onCreate starts
 * the request and posts navigateRunnable for 3000 ms. A reply that parses as JSON is saved to
 * preferences, and the i() override reschedules navigation to 1500 ms from that point. Back press
 * and navigateToMain both remove the pending runnable and act on requestHandle.
 */
package com.belrerix.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.CustomApp;

import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;

import app.data.VideoApiClient;

import e.f.a.a.q;
import e.f.a.a.u;

import g.a.a.a.d_2;

import org.json.JSONObject;

public class SplashScreenActivity extends BaseAct {

    public Handler handler = new Handler();

    public q requestHandle;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Removing the runnable keeps the timer from starting Sure after the user has left the
        // splash.
        handler.removeCallbacks(navigateRunnable);

        if (requestHandle != null && !requestHandle.b())
            requestHandle.a(true);

    }

    public Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            navigateToMain();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        fetchConfig();

        // Navigation is scheduled apart from the request, so a request that never calls back still
        // leads to Sure after 3000 ms.
        handler.postDelayed(navigateRunnable, 3000);
    }

    public final void fetchConfig() {

        requestHandle = VideoApiClient.client.get(CustomApp.configUrl, new RequestParams(), new u() {
            @Override
            public void a(int statusCode, d_2[] headers, String response, Throwable throwable) {

                throwable.printStackTrace();
            }

            @Override
            public void a(int statusCode, d_2[] headers, String s) {

                try {

                    // Only a valid JSON response is stored
                    new JSONObject(s);

                    CustomApp.getInstance().getPreferences().saveUpdateRes(s);

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }

            @Override
            public void i() {
                super.i();

                // The old post is removed first so that only one navigation stays pending.
                handler.removeCallbacks(navigateRunnable);
                handler.postDelayed(navigateRunnable, 1500);

            }
        });

    }

    public final void navigateToMain() {

        // This returns early if the runnable fires after the activity is gone or finishing, for
        // example after a back press.
        if (getHostActivity() == null || getHostActivity().isFinishing())
            return;



        if (requestHandle != null)
            requestHandle.a(true);

        // Clearing here covers a direct call to this method while a post is still queued.
        handler.removeCallbacks(navigateRunnable);

        startActivity(new Intent(getHostActivity(), Sure.class));
        getHostActivity().finish();

    }

}
