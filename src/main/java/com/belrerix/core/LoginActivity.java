/*
 * Signs a user in through Facebook or Google, then logs them in on the app server. Each provider's
 * profile yields a name, an id and a third value sent as the password. If a picture URL exists,
 * AvatarFetchTask downloads it on a background thread; loginToServer then posts the fields, plus
 * the image as a JPEG when there is one, to the register endpoint. A code 200 response stores the
 * returned values array in preferences and closes the screen. The terms line is turned into two
 * links that open PrivacyPolicy.
 */
package com.belrerix.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.CustomApp;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;
import app.data.VideoApiClient;

import e.d.d_2;
import e.d.e_2;
import e.d.j_2;
import e.f.a.a.u;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseAct {

    public ImageView facebookImage;
    public TextView tocText;

    /**
     * The angle-bracketed labels stay in the displayed text, and onCreate finds them with indexOf.
     * If this text or the labels change, each label must still appear, or indexOf returns -1 and
     * setSpan gets a negative start.
     */
    public Spannable termsText = Spannable.Factory.getInstance().newSpannable(
            "By continuing you accept the\n<Terms of use> and <Privacy policy>");
    public String termsLabel = "<Terms of use>";
    public String privacyLabel = "<Privacy policy>";
    /**
     * Offsets of the labels in termsText. The first line "By continuing you accept the" is 28
     * characters, so after the newline termsStart is 29 and the 14-character label spans 29 to 43.
     * After " and ", privacyStart is 48, and its 16-character label spans 48 to 64.
     */
    public int termsStart, privacyStart;

    public d_2 callbackManager;
    public LoginButton facebookButton;

    public GoogleSignInClient googleClient;
    /**
     * Marks the Google sign-in result in onActivityResult; every other result goes to the Facebook
     * callback manager.
     */
    public int googleSignInRequestCode = 1012;

    public b.b.k.b_2 progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == googleSignInRequestCode) {
            handleGoogleSignInResult(GoogleSignIn.a(data));
        } else {
            // Every non-Google result, whatever its request code, is forwarded to callbackManager,
            // which setupFacebookLogin creates during onCreate.
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Pairs the finish with the bottom_down exit animation; the close button set up in
        // onCreate comes here too.
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        tocText = findView(R.id.txtLoginTOCAndPrivacy);
        facebookImage = findView(R.id.imgBtnLoginFacebook);
        ImageView googleButton = findView(R.id.imgBtnLoginGoogle);

        termsStart = termsText.toString().indexOf(termsLabel);
        privacyStart = termsText.toString().indexOf(privacyLabel);
        // The terms span opens PrivacyPolicy with termsOfUseExtra set to true, and the privacy
        // span opens it with no extra. Both spans cover the whole label, brackets included.
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getHostActivity(), PrivacyPolicy.class);
                intent.putExtra(PrivacyPolicy.termsOfUseExtra, true);
                startActivity(intent);
            }
        }, termsStart, termsStart + termsLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getHostActivity(), PrivacyPolicy.class));
            }
        }, privacyStart, privacyStart + privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsText.setSpan(new ForegroundColorSpan(Color.WHITE), termsStart, termsStart + termsLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setSpan(new ForegroundColorSpan(Color.WHITE), privacyStart, privacyStart + privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tocText.setText(termsText);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tocText.setMovementMethod(LinkMovementMethod.getInstance());

        logFacebookKeyHash();


        logSignatureHash(getHostActivity(), "SHA1");

        setupFacebookLogin();
        googleClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The sign-in intent's result returns to onActivityResult under googleSignInRequestCode.
        googleButton.setOnClickListener(v -> startActivityForResult(googleClient.getSignInIntent(), googleSignInRequestCode));

        facebookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible image only forwards taps to facebookButton, the LoginButton built in
                // setupFacebookLogin, so that method must have run before any tap.
                facebookButton.performClick();
            }
        });

        findView(R.id.imgCloseLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Does nothing when no dialog has been created yet or it is already hidden, so every exit path
     * can call it.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void signOutGoogle() {
        // The listener passed here has an empty body, so nothing reacts when this call completes.
        googleClient.h().a(this, new OnCompleteListener<Void>() {
            @Override
            public void a(Task<Void> task) {
            }
        });

    }

    public void logFacebookKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Computes the colon-separated hex fingerprint of the app's signing certificate.
     *
     * @param algorithm digest algorithm name
     */
    public static void logSignatureHash(Context context, String algorithm) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.ncrypt.fullscreen.video.status",
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(signature.toByteArray());
                byte[] digest = md.digest();
                StringBuilder toRet = new StringBuilder();
                // Each byte is masked to 0-255 and written as two lowercase hex digits, with
                // colons between bytes. For example, bytes 0x0A and 0xFF give "0a:ff", and the
                // zero is added because "a" alone has one digit.
                for (int i = 0; i < digest.length; i++) {
                    if (i != 0) toRet.append(":");
                    int b = digest[i] & 0xff;
                    String hex = Integer.toHexString(b);
                    if (hex.length() == 1) toRet.append("0");
                    toRet.append(hex);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
        }
    }


    public final void setupFacebookLogin() {
        facebookButton = new LoginButton(getHostActivity());
        facebookButton.setReadPermissions(Arrays.asList("public_profile"));
        callbackManager = d_2.a_2.a();
        facebookButton.a(callbackManager, new e_2<e.d.v.e_2>() {
            @Override
            public void a(e.d.v.e_2 loginResult) {
                GraphRequest request = GraphRequest.a(
                        loginResult.a(),
                        new GraphRequest.g_2() {
                            @Override
                            public void a(JSONObject object, j_2 response) {
                                loginWithFacebook(object);
                            }
                        });
                Bundle parameters = new Bundle();
                // picture.type(large) is what supplies the nested picture.data.url that
                // loginWithFacebook reads as the avatar URL.
                parameters.putString("fields", "id,name,link,email,picture.type(large)");
                request.a(parameters);
                request.c();
            }

            @Override
            public void a() {
                AppHelper.showToast(getHostActivity(), "Operation has been cancelled !");
            }

            @Override
            public void a(FacebookException exception) {
                exception.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Error while login !");
            }
        });
    }


    /**
     * A failed sign-in Task throws ApiException here, and that only shows a toast; this path has
     * not yet created a progress dialog.
     */
    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            loginWithGoogle(completedTask.a(ApiException.class));
        } catch (ApiException e) {
            AppHelper.showToast(getHostActivity(), "Error while login !");
        }
    }

    public final void loginWithGoogle(GoogleSignInAccount account) {
        try {
            // The blocking dialog stays up until the server request ends, where the i() override
            // hides it, or until the catch below dismisses it.
            progressDialog = new b.b.k.b_2.a_2(getHostActivity()).a();
            progressDialog.a("Wait while login");
            progressDialog.setCancelable(false);
            progressDialog.show();

            final String id = account.c();
            final String name = account.n();
            final String email = account.n();
            // Any exception while reading these account fields lands in the catch below.
            final String imageUrl = account.s().toString();

            // With no picture URL the server call is made at once without an image. Otherwise the
            // download runs first, and AvatarFetchTask calls loginToServer when it finishes.
            if (TextUtils.isEmpty(imageUrl)) {
                loginToServer(name, id, email, "google", null);
            } else {
                new AvatarFetchTask(this, name, id, email, "google", imageUrl).execute();
            }

            signOutGoogle();

        } catch (Exception e) {

            e.printStackTrace();
            dismissProgress();
            AppHelper.showToast(getHostActivity(), "Error while login !");
        }
    }

    /**
     * Downloads the avatar off the main thread and carries the login fields through to
     * loginToServer. The activity is held only through a WeakReference, so a pending download does
     * not keep a closed screen alive. If the activity is gone or finishing when the download ends,
     * no server call is made.
     */
    public static class AvatarFetchTask extends AsyncTask<Void, Void, Bitmap> {

        public WeakReference<LoginActivity> activityRef;
        public String imageUrl, userId, userName, userEmail, loginType;

        public AvatarFetchTask(LoginActivity activity, String name, String id, String email, String type, String imageUrl) {
            this.activityRef = new WeakReference<>(activity);
            this.userId = id;
            this.userName = name;
            this.userEmail = email;
            this.loginType = type;
            this.imageUrl = imageUrl;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return myBitmap;
            } catch (IOException e) {
                // Any IOException yields a null bitmap, and the login still goes ahead, just
                // without an image.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                loginWithProfile(activityRef.get(), userName, userId, userEmail, loginType, bitmap);
            }
        }
    }

    public static void loginWithProfile(LoginActivity hostActivity, String name, String id, String email, String type, Bitmap imageBitmap) {
        hostActivity.loginToServer(name, id, email, type, imageBitmap);
    }

    public final void loginWithFacebook(JSONObject object) {
        try {
            progressDialog = new b.b.k.b_2.a_2(getHostActivity()).a();
            progressDialog.a("Wait while login");
            progressDialog.setCancelable(false);
            progressDialog.show();

            final String name = object.getString("name");
            final String id = object.getString("id");
            final String password = object.getString("id");
            // A missing picture, data or url key throws JSONException, which the catch below turns
            // into a dismissed dialog and an error toast.
            final String imageUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");


            if (TextUtils.isEmpty(imageUrl)) {
                loginToServer(name, id, password, "facebook", null);
            } else {
                new AvatarFetchTask(this, name, id, password, "facebook", imageUrl).execute();
            }

            LoginManager.b().a();

        } catch (Exception e) {

            e.printStackTrace();
            dismissProgress();
            AppHelper.showToast(getHostActivity(), "Error while login !");
        }
    }

    public static void hideProgress(LoginActivity loginActivity) {
        loginActivity.dismissProgress();
    }

    /**
     * Sends name, username (the provider id), password and type ("facebook" or "google") as form
     * fields.
     */
    public final void loginToServer(String name, String id, String password, String type, Bitmap imageBitmap) {

        RequestParams params = new RequestParams();
        params.a("name", name);
        params.a("username", id);
        params.a("password", password);
        params.a("type", type);

        // The bitmap is re-encoded as JPEG at quality 85 and sent as an in-memory stream named
        // image.jpg. If encoding fails, the error is printed and the request still goes out
        // without it.
        if (imageBitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                params.a("image", new ByteArrayInputStream(baos.toByteArray()), "image.jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        VideoApiClient.post(VideoApiClient.registerPath(), params, new u() {
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Error while login !");
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString) {
                try {
                    // The body is trimmed before parsing, so whitespace around the JSON does not
                    // break it.
                    JSONObject jsonObject = new JSONObject(responseString.trim());

                    if (jsonObject.getInt("code") == 200) {
                        JSONArray users = jsonObject.getJSONArray("values");

                        // Only code 200 is accepted. The values array is passed to saveLoginInfo
                        // exactly as returned.
                        CustomApp.getInstance().getPreferences().saveLoginInfo(users);
                        AppHelper.showToast(getHostActivity(), "Successfully logged in");
                        // Dismissed before finish. The i() override below calls hideProgress
                        // again, and dismissProgress skips a dialog that is no longer showing.
                        hideProgress(LoginActivity.this);
                        finish();

                    } else {
                        AppHelper.showToast(getHostActivity(), "Error while login !");
                    }
                } catch (Exception e) {
                    AppHelper.showToast(getHostActivity(), "Error while login !");
                }
            }

            @Override
            public void i() {
                super.i();
                hideProgress(LoginActivity.this);
            }
        });
    }

}
