/*
 * Tests the bottom tab bar, back handling and update dialog of the Sure activity. open keeps the
 * controller and the activity in fields. tap clicks a tab, runs 300 ms of looper time and, when
 * given a class, checks which activity was started next. Tests that need a signed-in user call
 * logIn before open. The last test shows the saved update config raises a dialog on Sure but not
 * on BaseAct.
 */
package com.belrerix.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ncrypt.fullscreen.video.status.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import app.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    ActivityController<Sure> controller;
    Sure sure;

    void open() {
        controller = Robolectric.buildActivity(Sure.class).setup();
        sure = controller.get();
    }

    void tap(View tab, Class<?> opened) {
        tab.performClick();
        idleFor(300);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // tap checks only what its own click started; a null class skips the check.
        if (opened != null) assertEquals(opened.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gatedTabWithoutLoginOpensLoginScreen() {
        open();
        for (View tab : new View[]{sure.tabFollow, sure.tabProfile, sure.tabUpload}) {
            // With no user logged in, each gated tab starts LoginActivity and leaves the current
            // tag on home.
            tap(tab, LoginActivity.class);
            assertEquals(Sure.homeTag, sure.currentTag);
        }
        assertEquals(sure.getColor(R.color.selected_tab_color), sure.homeText.getCurrentTextColor());
        // Home keeps the selected colour and the profile tab keeps the default avatar drawable,
        // since nothing else was loaded.
        assertEquals(R.drawable.ic_avatar_profile_tab, shadowOf(sure.profileImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsSwitchWithTheHighlightAndReTapDoesNothing() throws Exception {
        logIn(1);
        open();
        // Waits until fetched reports the profile drawable as loaded before any tab is tapped.
        idleUntil(() -> fetched(sure.profileImage.getDrawable()));

        tap(sure.tabPopular, null);
        assertEquals(sure.getColor(R.color.selected_tab_color), sure.searchText.getCurrentTextColor());
        assertEquals(View.GONE, sure.homeFragment.getView().getVisibility());
        // Home visibility is recorded and compared after a second tap on the already selected tab,
        // showing the re-tap changes nothing.
        int homeShown = sure.homeFragment.getView().getVisibility();
        tap(sure.tabPopular, null);
        assertEquals(homeShown, sure.homeFragment.getView().getVisibility());
        tap(sure.tabFollow, null);
        assertEquals(Sure.followTag, sure.currentTag);
        tap(sure.tabProfile, null);
        assertTrue(sure.profileFragment.m().getBoolean("from_bottom_tab"));
        assertEquals(sure.getColor(R.color.selected_tab_color), sure.profileText.getCurrentTextColor());
        tap(sure.tabUpload, UploadVideoActivity.class);
        // Upload starts its own activity and leaves the current tag on profile instead of
        // switching tabs.
        assertEquals(Sure.profileTag, sure.currentTag);
        tap(sure.tabHome, null);
        assertEquals(View.VISIBLE, sure.homeFragment.getView().getVisibility());
        assertEquals(View.GONE, sure.profileFragment.getView().getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        open();
        sure.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the two-second window has passed, so the next press only warns again.
        idleFor(2100);
        sure.onBackPressed();
        assertFalse(sure.isFinishing());
        // This press comes 1500 ms after the previous one, inside the window, so it finishes the
        // activity.
        idleFor(1500);
        sure.onBackPressed();
        assertTrue(sure.isFinishing());
        assertFalse(CustomApp.getInstance().adsLoadedListeners.isEmpty());
        controller.pause().stop().destroy();
        // Listeners added to CustomApp stay registered until destroy, which must remove every one.
        assertTrue(CustomApp.getInstance().adsLoadedListeners.isEmpty());
    }

    @Test
    public void newerVersionInSavedConfigShowsUpdateDialogOnMainScreenOnly() {
        // The saved config carries a version_code and a message; the dialog on Sure must show that
        // message unchanged.
        CustomApp.getInstance().getPreferences().saveUpdateRes("{\"update\":{\"version_code\":13,\"message\":\"Faster\"}}");
        Robolectric.buildActivity(BaseAct.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open();
        assertEquals("Faster", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
