/*
 * Covers sign-in and account screens: social login through LoginActivity, the legal pages in
 * PrivacyPolicy, the settings rows, logout, and profile editing with a picked picture that comes
 * back 200 by 200. opened() builds each activity started for a result from its recorded intent,
 * and answer() hands the result back. Every hop of a login or picture flow is therefore run
 * explicitly and in order. Social accounts are injected through LoginManager.setAccount and
 * GoogleSignIn.setAccount and cleared after each test.
 */
package com.belrerix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.AppTestBase;
import app.CustomApp;
import app.data.AppHelper;
import app.data.AppPreferences;
import pojo.UserModel;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    @After
    public void signOut() {
        // Both accounts are static state, so they are cleared after every test to keep a login
        // from leaking into the next.
        LoginManager.setAccount(null, null, null);
        GoogleSignIn.setAccount(null);
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the activity that from started for a result. */
    static Activity opened(Activity from) throws Exception {
        // Takes the intent from the for-result queue. It then drops the same start from the plain
        // started queue, so later getNextStartedActivity checks see only newer starts.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        // The target class is resolved by name from the intent's component and built with that
        // intent, so it sees the same extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void answer(Activity from, Activity to) {
        // Uses the starting intent of to as the request and hands to's result code and data back
        // to from.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    static String media(String name) {
        // For example, media("u1.png") is the api_url string resource followed by media/u1.png.
        return RuntimeEnvironment.getApplication().getString(R.string.api_url) + "media/" + name;
    }

    File uploaded(String url) {
        // Maps a stored image URL to the file under dataDir/media named by the URL's last path
        // segment.
        return new File(dataDir, "media/" + Uri.parse(url).getLastPathSegment());
    }

    static Sure profileTab() {
        // When logged out, this click starts LoginActivity instead of showing the profile.
        Sure sure = start(Sure.class);
        sure.tabProfile.performClick();
        return sure;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void facebookLoginSavesServerUserAndOpensGatedTabNextTime() throws Exception {
        Sure sure = profileTab();
        LoginActivity login = startNext(sure, LoginActivity.class);
        LoginManager.setAccount("555", "Kiran Das", media("u1.png"));
        login.facebookImage.performClick();
        // Runs the login activity's for-result hop and feeds its result back before the login
        // reply is awaited.
        answer(login, opened(login));
        idleUntil(login::isFinishing);
        assertEquals("Successfully logged in", toast());
        UserModel user = AppHelper.getLoggedInUser();
        // The new account gets id 4, and its picture URL points to a non-empty uploaded file.
        assertEquals(4, user.userId);
        assertEquals("Kiran Das", user.username);
        assertTrue(uploaded(user.imageUrl).length() > 0);
        sure.tabProfile.performClick();
        // Now logged in, the same tab opens in place: nothing is started, and currentTag switches
        // to the profile tag.
        assertNull(shadowOf(sure).getNextStartedActivity());
        assertEquals(Sure.profileTag, sure.currentTag);
    }

    @Test
    public void facebookCancelOrUnreachableServerShowsToast() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // With no account set, the social login reports a cancel.
        login.facebookImage.performClick();
        answer(login, opened(login));
        assertEquals("Operation has been cancelled !", toast());

        // Points the API at port 1 on the loopback address, so the login request fails. The result
        // is an error toast and no saved user, and the screen stays open.
        CustomApp.apiBaseUrl = "http://127.0.0.1:1/api/";
        LoginManager.setAccount("100002", "Ravi Patel", "");
        login.facebookImage.performClick();
        answer(login, opened(login));
        idleUntil(() -> !login.progressDialog.isShowing());
        assertEquals("Error while login !", toast());
        assertNull(AppHelper.getLoggedInUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleImageSignsInOrShowsError() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // With no account set, the sign-in ends in an error toast; once an account is set, it
        // completes like the other login.
        login.findViewById(R.id.imgBtnLoginGoogle).performClick();
        answer(login, opened(login));
        assertEquals("Error while login !", toast());

        GoogleSignIn.setAccount(new GoogleSignInAccount("g-77", "Kiran Das", Uri.parse(media("u2.png"))));
        login.findViewById(R.id.imgBtnLoginGoogle).performClick();
        answer(login, opened(login));
        idleUntil(login::isFinishing);
        assertEquals("Successfully logged in", toast());
        assertEquals("Kiran Das", AppHelper.getLoggedInUser().username);
    }

    @Test
    public void legalLinksOpenPagesThatHandOffMailLinksAndStepBack() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Finds the clickable spans at the stored start offsets of the terms and privacy phrases;
        // each span opens PrivacyPolicy on its own URL.
        login.termsText.getSpans(login.termsStart, login.termsStart, ClickableSpan.class)[0].onClick(login.tocText);
        assertEquals(CustomApp.termsOfUseUrl, startNext(login, PrivacyPolicy.class).webView.getUrl());
        login.termsText.getSpans(login.privacyStart, login.privacyStart, ClickableSpan.class)[0].onClick(login.tocText);
        PrivacyPolicy privacy = startNext(login, PrivacyPolicy.class);
        assertEquals(CustomApp.privacyPolicyUrl, privacy.webView.getUrl());

        ShadowWebView web = shadowOf(privacy.webView);
        // Runs the shadow's page-load client callbacks, as a finished load would on a device.
        web.performSuccessfulPageLoadClientCallbacks();
        web.pushEntryToHistory(CustomApp.privacyPolicyUrl); // Robolectric's WebView keeps no history itself
        // A mail link is handed off as an activity whose data is that link.
        web.getWebViewClient().shouldOverrideUrlLoading(privacy.webView, "mailto:help@example.com");
        assertEquals("mailto:help@example.com", shadowOf(privacy).getNextStartedActivity().getDataString());
        // From here on, Robolectric refuses intents that nothing can resolve. The tel link
        // therefore cannot start, and the page reports it with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        web.getWebViewClient().shouldOverrideUrlLoading(privacy.webView, "tel:5550100");
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        // An ordinary web link loads in the same WebView. After the idle, its URL is current and
        // the progress bar is hidden.
        web.getWebViewClient().shouldOverrideUrlLoading(privacy.webView, CustomApp.termsOfUseUrl);
        idleFor(100);
        assertEquals(CustomApp.termsOfUseUrl, privacy.webView.getUrl());
        assertEquals(View.GONE, privacy.progressBar.getVisibility());
        web.pushEntryToHistory(CustomApp.termsOfUseUrl);
        // While history holds a previous page, back returns to it; once none is left, the next
        // back finishes the activity.
        privacy.onBackPressed();
        assertEquals(CustomApp.privacyPolicyUrl, privacy.webView.getUrl());
        assertFalse(privacy.isFinishing());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void settingsRowsSaveAndOpenTheirScreens() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("1.2", settings.versionText.getText().toString());
        // The notifications switch starts on, and its change is stored: a newly built settings
        // screen reads it as off.
        assertTrue(settings.notificationSwitch.isChecked());
        settings.notificationSwitch.performClick();
        assertFalse(start(SettingActivity.class).notificationSwitch.isChecked());

        settings.findViewById(R.id.layoutRateApp).performClick();
        // Rate opens a market URI for this package.
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.layoutShareApp).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(CustomApp.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.layoutPrivacy).performClick();
        // The Privacy and Terms rows open the same activity, which tells them apart by termsOfUse.
        assertFalse(startNext(settings, PrivacyPolicy.class).termsOfUse);
        settings.findViewById(R.id.layoutTermOfUSe).performClick();
        assertTrue(startNext(settings, PrivacyPolicy.class).termsOfUse);
    }

    @Test
    public void settingsLogoutClearsUser() throws Exception {
        logIn(1);
        Sure sure = profileTab();
        idleUntil(() -> sure.profileFragment.getView() != null);
        sure.profileFragment.getView().findViewById(R.id.imgSettingsProfile).performClick();
        SettingActivity settings = startNext(sure, SettingActivity.class);
        settings.findViewById(R.id.layoutLogout).performClick();
        // Logout removes the stored user at once and restarts Sure with flags that are exactly
        // NEW_TASK and CLEAR_TASK.
        assertNull(AppHelper.getLoggedInUser());
        Sure fresh = startNext(settings, Sure.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, fresh.getIntent().getFlags());
        fresh.tabProfile.performClick();
        // The gated tab sends to login again.
        startNext(fresh, LoginActivity.class);
    }

    @Test
    public void editingNameWithCroppedPictureUpdatesSavedUser() throws Exception {
        logIn(1);
        Sure sure = profileTab();
        // Waits until the header has loaded its video count, so the edit screen opens with the
        // stored user.
        idleUntil(() -> !"0".equals(sure.profileFragment.videosCountView.getText().toString()));
        sure.profileFragment.getView().findViewById(R.id.imgEditProfile).performClick();
        EditUserActivity edit = startNext(sure, EditUserActivity.class);
        assertEquals("Asha Rao", edit.nameEdit.getText().toString());

        // The avatar click asks for permissions. They are granted, and the result is passed with
        // request code 101 and two 0 results, each PERMISSION_GRANTED.
        edit.avatarView.performClick();
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        edit.onRequestPermissionsResult(101, asked, new int[]{0, 0});
        // The first hop is the picker. The activity it starts for a result receives the URI of a
        // 600 × 400 PNG in the cache folder.
        Activity picker = opened(edit);
        File photo = new File(edit.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Hands the picker's result back to the edit screen, which starts one more activity for a
        // result; that one is run and answered too.
        answer(edit, picker);
        answer(edit, opened(edit));

        edit.nameEdit.setText("Asha R");
        edit.saveButton.performClick();
        idleUntil(edit::isFinishing);
        UserModel user = AppHelper.getLoggedInUser();
        assertEquals("Asha R", user.username);
        Bitmap saved = BitmapFactory.decodeFile(uploaded(user.imageUrl).getPath());
        // From the 600 × 400 source, the uploaded picture comes out 200 × 200, and the profile
        // header already shows the new name.
        assertEquals("200x200", saved.getWidth() + "x" + saved.getHeight());
        assertEquals("Asha R", sure.profileFragment.nameView.getText().toString());
    }

    @Test
    public void editRefusesEmptyNameAndShowsFailure() throws Exception {
        // Without a login, the edit screen finishes at once.
        assertTrue(start(EditUserActivity.class).isFinishing());
        logIn(1);
        AppPreferences prefs = CustomApp.getInstance().getPreferences();
        // Rewrites the saved login info with one stored value replaced by "stale", so the later
        // save fails.
        prefs.saveLoginInfo(new JSONArray(prefs.getLoginInfo().replace("k-asha-7f3a", "stale")));
        EditUserActivity edit = start(EditUserActivity.class);
        edit.nameEdit.setText("");
        edit.saveButton.performClick();
        assertEquals("Required", edit.nameEdit.getError().toString());

        edit.nameEdit.setText("Asha R");
        edit.saveButton.performClick();
        // The failed save leaves the stored name unchanged and keeps the screen open.
        idleUntil(() -> "Failed to edit".equals(toast()));
        assertEquals("Asha Rao", AppHelper.getLoggedInUser().username);
        assertFalse(edit.isFinishing());
    }
}
