/*
 * Drives the VDODetCheck screen under Robolectric. open builds the activity and keeps its
 * controller so a test can later destroy it. withVideos builds on open: it fills the screen's list
 * by hand with two videos and runs the looper so pages exist. The tests check four things: the
 * ended-broadcast receiver lives exactly as long as the activity; the page field is validated
 * before any dialog; a load ends in a "Failed" toast with the dialog dismissed; and playback end,
 * the comments sheet and a late comments answer interact as expected.
 */
package com.belrerix.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.ncrypt.fullscreen.video.status.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import app.AppTestBase;
import cn.jzvd.JZVideoPlayer;
import pojo.ModelVideos;

@RunWith(RobolectricTestRunner.class)
public class CheckScreenTest extends AppTestBase {

    /**
     * Taken from Robolectric's runtime, so strings, intents and shadow queries all refer to the
     * application the activities run in.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by tests that must drive the activity through later lifecycle steps,
     * such as destroy.
     */
    ActivityController<VDODetCheck> controller;

    VDODetCheck open() {
        // setup() runs create, start, post-create, resume and visible in order, so views and
        // receivers registered in those callbacks exist before test code runs.
        controller = Robolectric.buildActivity(VDODetCheck.class, new Intent(app, VDODetCheck.class)).setup();
        return controller.get();
    }

    // Load asks for "" (left as given), so the list is filled here as a parsed answer would fill it.
    VDODetCheck withVideos() {
        VDODetCheck screen = open();
        String media = app.getString(R.string.api_url) + "media/v";
        // Only video 20's path gets media info, with a 1000 ms duration and no preparation delay,
        // so that source can prepare and finish playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "20"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Ids 20 then 17 fill positions 0 and 1, so the first page shown is video 20 and moving on
        // lands on 17.
        for (int id : new int[]{20, 17}) {
            ModelVideos video = new ModelVideos(1);
            video.videoId = id;
            video.title = "Video " + id;
            video.commentCount = 3;
            // Built from the api_url string so the path for id 20 matches the data source
            // registered above.
            video.videoPath = media + id;
            screen.videos.add(video);
        }
        screen.videoAdapter.e();
        screen.nudgeScroll();
        // The 100 ms idle runs queued layout and posted work so the recycler has child views when
        // the caller inspects them.
        idleFor(100);
        return screen;
    }

    static String text(View view, int id) {
        // Casts without checking, so the id must name a TextView inside the given view or the call
        // throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAndClosesWithItsReceiverPaired() {
        Intent ended = new Intent("com.abi.core.video.ended");
        open();
        assertTrue(shadowOf(app).hasReceiverForIntent(ended));
        controller.destroy();
        // The receiver being gone after destroy shows registration and unregistration are paired
        // across the lifecycle.
        assertFalse(shadowOf(app).hasReceiverForIntent(ended));
    }

    @Test
    public void emptyPageIsRefused() {
        VDODetCheck screen = open();
        screen.findViewById(R.id.btnLoad).performClick();
        assertEquals("Enter page No.", ((EditText) screen.findViewById(R.id.edtPage)).getError().toString());
        // No dialog was ever created, so the empty field is rejected before any loading starts.
        assertNull(screen.loadingDialog);
    }

    @Test
    public void loadWithNumberEndsInFailedWithDialogGone() {
        VDODetCheck screen = withVideos();
        EditText page = screen.findViewById(R.id.edtPage);
        page.setText("2");
        // Focus and a visible soft keyboard are set up first so the check below can prove the load
        // click hides the keyboard.
        shadowOf(screen).setCurrentFocus(page);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(page, 0);
        screen.findViewById(R.id.btnLoad).performClick();
        assertEquals("Loading", shadowOf(screen.loadingDialog).getMessage().toString());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        idleFor(100);
        assertEquals(0, screen.videoRecycler.getChildCount());
        // idleUntil keeps running the looper until the failure toast appears, after which the
        // dialog must already be dismissed.
        idleUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void endOfPlayMovesOnAndTheSheetLoadsThatVideosComments() {
        VDODetCheck screen = withVideos();
        View page = screen.videoRecycler.getChildAt(0);
        // Title and count come from the hand-made video 20 with commentCount 3.
        assertEquals("Video 20 3", text(page, R.id.txtTitleAndDesc) + " " + text(page, R.id.txtCommentsCountDetails));
        assertEquals(3, ((JZVideoPlayer) page.findViewById(R.id.jzVideoPlayerDetails)).b);
        // 1500 ms covers the 1000 ms duration registered for video 20, so playback ends and the
        // screen moves to position 1.
        idleFor(1500);
        assertEquals(1, screen.currentPosition);
        // Child 0 is read again after the move, so this comment button belongs to the page now
        // shown.
        View comment = screen.videoRecycler.getChildAt(0).findViewById(R.id.layoutCommentDetails);
        comment.performClick();
        idleUntil(() -> screen.commentsProgress.getVisibility() == View.GONE);
        assertEquals("Dad level: expert", text(screen.commentsRecycler.getChildAt(0), R.id.txtComment));
        // Tapping the overlay hides it; the comment button is then tapped again so closeImage has
        // an open sheet to close.
        screen.overlayView.performClick();
        assertEquals(View.GONE, screen.overlayView.getVisibility());
        comment.performClick();
        screen.closeImage.performClick();
        assertEquals(4, screen.bottomSheetBehavior.f());
    }

    @Test
    public void commentsAnsweredAfterTheSheetClosedAndThePageMovedAreLeftAlone() {
        VDODetCheck screen = withVideos();
        screen.videoRecycler.getChildAt(0).findViewById(R.id.layoutCommentDetails).performClick();
        screen.closeImage.performClick();
        screen.resetComments(); // as the next page settling does, before the answer
        idleUntil(() -> screen.commentsProgress.getVisibility() == View.GONE);
        // The list stays null, so an answer arriving after resetComments is dropped rather than
        // filling a closed sheet.
        assertNull(screen.comments);
    }
}
