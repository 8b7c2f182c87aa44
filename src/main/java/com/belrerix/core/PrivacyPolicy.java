/*
 * Shows either the privacy policy or the terms of use in a WebView, chosen by a boolean intent
 * extra. onCreate binds webView and progressBar before setupWebView runs, because the client
 * callbacks and the first loadUrl use them. Link taps load in the same WebView and show the
 * progress bar again, and onPageFinished hides it. Back steps through the WebView history before
 * leaving the screen.
 */
package com.belrerix.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.CustomApp;
import app.data.AppHelper;

import com.ncrypt.fullscreen.video.status.R;

public class PrivacyPolicy extends BaseAct {

    /*views*/
    public WebView webView;
    /**
     * Intent extra key. True shows the terms of use; absent or false shows the privacy policy.
     */
    public static String termsOfUseExtra = "is_terms_of_use";
    public ProgressBar progressBar;
    public boolean termsOfUse = false;

    @Override
    public void onBackPressed() {

        // Back walks the WebView's own page history first, so the screen closes only when there is
        // no earlier page.
        if (webView.canGoBack()) {

            webView.goBack();

        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // This is read before setupToolbar and setupWebView because both branch on it.
        termsOfUse = getIntent().getBooleanExtra(termsOfUseExtra, false);

        if (!termsOfUse)
            setupToolbar("Privacy Policy");
        else setupToolbar("Terms Of Use");

        enableHomeUp();

        webView = findViewById(R.id.webViewPrivacy);
        progressBar = findViewById(R.id.progressBarPrivacy);

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This hides the spinner after every finished page, including pages started from
                // shouldOverrideUrlLoading.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Phone, message and mail links are handed to other apps, and a toast tells when
                // no app takes them
                if (url.startsWith("tel:") || url.startsWith("sms:") ||
                        url.startsWith("smsto:") || url.startsWith("mailto:") ||
                        url.startsWith("mms:") || url.startsWith("mmsto:")) {

                    AppHelper.openUrl(PrivacyPolicy.this, url);


                } else {

                    // Other links stay in this WebView. Returning true below tells the WebView the
                    // app has handled the URL itself.
                    view.loadUrl(url);
                    progressBar.setVisibility(View.VISIBLE);

                }

                return true;
            }

        });

        // The same flag that picked the toolbar title picks the starting URL, so the title and the
        // content always match.
        if (!termsOfUse)
            webView.loadUrl(CustomApp.privacyPolicyUrl);
        else webView.loadUrl(CustomApp.termsOfUseUrl);

    }

}
