/*
 * Runs the video details screen under Robolectric, reached as a user would: open() registers
 * media, waits for Home's popular feed, clicks the wanted row and builds the activity from the
 * intent that click started. Helpers find views under detailsActionBar's parent and read the
 * server object's lists by reflection, so tests check both the screen and the server. Steps that
 * depend on the server finish inside idleUntil waits.
 */
package com.belrerix.core;

import static com.ncrypt.fullscreen.video.status.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.ncrypt.fullscreen.video.status.R;

import app.AppTestBase;
import app.CustomApp;
import app.data.AppHelper;
import app.download.DownloadProgressDialog;
import app.fragment.*;
import cn.jzvd.JZVideoPlayer;
import pojo.*;

/** VDODet opened from Home's popular feed: seed videos 5 (Ravi's), 10, 17, 3 (Asha's) come first. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest extends AppTestBase {
    Application app = RuntimeEnvironment.getApplication();
    VideoListFragment feed;
    ActivityController<VDODet> screen;
    VDODet det;

    void open(int videoId) {
        // Baseline read before opening, so the last wait can see this video's "haha" rise.
        int views = stored(videoId, "haha");
        for (int i = 1; i <= 4; i++) {
            // Gives v1.mp4 to v4.mp4 a 60000 ms length and no preparation delay, so the shadow
            // player can prepare whichever one plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.api_url) + "media/v" + i + ".mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Sure sure = Robolectric.buildActivity(Sure.class).setup().get();
        HomeFragment home = sure.homeFragment;
        home.popularTab.performClick();
        feed = (VideoListFragment) home.pagerAdapter.a(home.pager, 1);
        // Needs at least four rows and no load in progress, since the loop below reads four videos
        // and clicks their rows.
        idleUntil(() -> feed.recyclerView != null && feed.recyclerView.getChildCount() > 3 && !feed.loadingHelper.isLoading);
        for (int i = 0; i < 4; i++) if (feed.videos.get(i).videoId == videoId) feed.recyclerView.getChildAt(i).performClick();
        screen = Robolectric.buildActivity(VDODet.class, shadowOf(sure).getNextStartedActivity()).setup();
        det = screen.get();
        // The screen is ready once a video is bound, playerView.b is 3 and the server's "haha" has
        // passed the baseline.
        idleUntil(() -> det.video != null && det.playerView.b == 3 && stored(videoId, "haha") > views);
    }

    View at(int id) {
        return ((View) det.detailsActionBar.getParent()).findViewById(id);
    }

    void tap(int id) {
        // performClick works on hidden views too, so this assert is what makes a hidden control
        // fail the test.
        assertTrue(at(id).isShown());
        at(id).performClick();
    }

    String text(int id) {
        return ((TextView) at(id)).getText().toString();
    }

    /** Drags 0.7 of a page up: the list settles on the next one. */
    void swipe() {
        // With h = 1000, the touches go down at y 900, move to 870 and then to 200, and lift at
        // 200: a 700 pixel drag upward.
        int from = det.currentIndex, h = det.detailsRecycler.getHeight();
        for (int[] e : new int[][]{{0, 0}, {2, 30}, {2, h * 7 / 10}, {1, h * 7 / 10}}) {
            det.detailsRecycler.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, h * 9 / 10 - e[1], 0));
        }
        idleUntil(() -> det.currentIndex == from + 1);
    }

    void comment(String text) {
        det.commentInput.setText(text);
        det.addCommentButton.performClick();
    }

    /** The video's menu holds Report, or Delete on one's own; a comment's Edit, Delete. */
    static void choose(View anchor, int item) {
        assertTrue(anchor.isShown());
        anchor.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener recorded on the latest popup with the indexed item, as tapping that
        // row would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }

    View row(int index, int id) {
        return det.commentsRecycler.getChildAt(index).findViewById(id);
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so the equals checks inside waits
        // never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    List<JSONObject> kept(String list) {
        return ReflectionHelpers.getField(server, list);
    }

    int stored(int videoId, String key) {
        // Gives the key's int for the status with this id, 0 when the key is absent, and -1 when
        // no status has the id.
        return kept("statuses").stream().filter(o -> o.optInt("id") == videoId).mapToInt(o -> o.optInt(key)).findAny().orElse(-1);
    }

    @Test
    public void openAFeedVideoAndLikeIt() {
        open(5);
        ImageView heart = (ImageView) at(imgLikeVideo);
        // The first tap likes: the video is stored as a favourite, the heart is tinted, 121 is
        // shown and the server later keeps it.
        tap(layoutLikeVideo);
        assertTrue(det.dataHelper.isFavorite(5) && heart.getColorFilter() != null);
        assertEquals("121", text(txtLikeCountDetails));
        idleUntil(() -> stored(5, "like") == 121);
        tap(layoutLikeVideo);
        assertFalse(det.dataHelper.isFavorite(5) || heart.getColorFilter() != null);
        tap(layoutLikeVideo);
        assertTrue(det.dataHelper.isFavorite(5));
        // Unliking and liking again ends on 121, so the count moves by one each way rather than
        // growing with each tap.
        assertEquals("121", text(txtLikeCountDetails));
        tap(imgUserDetails);
        assertEquals(2, ((UserModel) shadowOf(det).getNextStartedActivity().getSerializableExtra("user_model")).userId);
        screen.pause().stop().destroy();
        // Destroying the screen must leave no refresh listener registered with the app.
        assertTrue(CustomApp.getInstance().refreshListeners.isEmpty());
    }

    @Test
    public void pagesSettleOneByOneThenPlayShowTheBarAWhileAndLoadMoreNearTheEnd() {
        open(3);
        idleFor(2400);
        // The bar is shown 2400 ms after opening and gone 200 ms later, so it hides between 2.4
        // and 2.6 s.
        assertEquals(View.VISIBLE, det.detailsActionBar.getVisibility());
        idleFor(200);
        assertEquals(View.GONE, det.detailsActionBar.getVisibility());
        tap(layoutPlayPause);
        assertTrue(det.detailsActionBar.getVisibility() == View.VISIBLE && det.playerView.b == 5);
        JZVideoPlayer first = det.playerView;
        swipe();
        swipe();
        // Two pages on, the download count reads 18, and the wait below needs this page's video,
        // id 13, to pass 260.
        assertEquals("18", text(txtDownloadCountDetails));
        idleUntil(() -> det.playerView.b == 3 && first.b == 0 && stored(13, "haha") > 260);
        while (!det.loadingHelper.isLoading && det.videos.size() <= 9) swipe();
        idleUntil(() -> det.videos.size() > 9 && !det.loadingHelper.isLoading);
        // The lists are only equal, but the loading helper is the identical object, so the screen
        // and the feed page through the same helper.
        assertTrue(det.videos.equals(feed.videos) && det.loadingHelper == feed.loadingHelper);
    }

    @Test
    public void failedNextPageIsAskedForAgain() {
        open(3);
        int page = det.loadingHelper.page;
        server.stop();
        while (!det.loadingHelper.isLoading) swipe();
        idleUntil(() -> !det.loadingHelper.isLoading);
        // After the failed request the page number is unchanged, so the next load asks for that
        // page again.
        assertEquals(page, det.loadingHelper.page);
    }

    @Test
    public void addEditAndDeleteAComment() throws Exception {
        logIn(1);
        open(10);
        tap(layoutCommentDetails);
        idleUntil(() -> det.comments.size() == 1 && det.commentsProgress.getVisibility() == View.GONE);
        comment("So good");
        ModelComment mine = det.comments.get(1);
        // The new comment is appended at once as pending, with id -1, before any answer arrives.
        assertTrue(mine.isPending && mine.commentId == -1);
        idleUntil(() -> mine.commentId > 0);
        assertEquals("2 Comments(2)", text(txtCommentsCountDetails) + " " + det.commentsTitle.getText());
        choose(row(1, imgMenuCommentItem), 0);
        assertEquals("Edit So good", det.addCommentButton.getText() + " " + det.commentInput.getText());
        det.closeView.performClick();
        tap(layoutCommentDetails);
        // Closing and reopening the sheet leaves edit mode, so the button reads Reply again.
        assertEquals("Reply", det.addCommentButton.getText().toString());
        idleFor(10);
        choose(row(1, imgMenuCommentItem), 0);
        comment("So very good");
        idleUntil(() -> !mine.isPending);
        assertEquals("Reply So very good", det.addCommentButton.getText() + " " + ((TextView) row(1, txtComment)).getText());
        choose(row(1, imgMenuCommentItem), 1);
        idleUntil(() -> det.comments.size() == 1);
        assertEquals("1 Comments(1)", text(txtCommentsCountDetails) + " " + det.commentsTitle.getText());
        // The server keeps the deleted comment as a row with status 10 instead of removing it.
        assertEquals(1, kept("comments").stream().filter(c -> c.optInt("status") == 10).count());
    }

    @Test
    public void commentRulesFailuresAndBackClosingTheSheetFirst() throws Exception {
        open(5);
        tap(layoutCommentDetails);
        idleUntil(() -> det.noCommentView.getVisibility() == View.VISIBLE);
        det.commentInput.setText("   ");
        assertFalse(det.addCommentButton.isEnabled());
        comment("Hello");
        assertEquals(LoginActivity.class.getName(), shadowOf(det).getNextStartedActivity().getComponent().getClassName());
        logIn(1);
        screen.pause().resume();
        comment("First");
        idleUntil(() -> det.comments.get(0).commentId > 0);
        kept("comments").clear();
        choose(row(0, imgMenuCommentItem), 1);
        // With the server's comments emptied, the delete fails: a toast says so and the comment
        // stays, no longer pending.
        idleUntil(() -> toast().equals("Failed to delete comment") && !det.comments.get(0).isPending);
        kept("statuses").clear();
        comment("On a video gone");
        // With no statuses the server knows no video, so the add fails and the pending comment is
        // taken out again.
        idleUntil(() -> det.comments.size() == 1);
        assertEquals("Failed to add comment", toast());
        ShadowToast.reset();
        server.stop();
        comment("Second");
        // With the server stopped, the comment still appears at once and then goes when the
        // request fails.
        assertEquals(2, det.comments.size());
        idleUntil(() -> toast().equals("Failed to add comment"));
        assertEquals("1 1", det.comments.size() + " " + text(txtCommentsCountDetails));
        det.onBackPressed();
        // The first Back only hides the comment overlay; the second finishes the screen and sets
        // playerView.b to 0.
        assertFalse(det.isFinishing() || det.overlayView.getVisibility() == View.VISIBLE);
        det.onBackPressed();
        assertTrue(det.isFinishing() && det.playerView.b == 0);
    }

    @Test
    public void commentsAnsweredAfterTheSheetClosedAndTheVideoChangedAreLeftAlone() {
        open(10);
        tap(layoutCommentDetails);
        det.closeView.performClick();
        det.clearComments(); // as the next video settling does, before the answer
        idleUntil(() -> det.commentsProgress.getVisibility() == View.GONE);
        // The late answer is dropped: comments stays null rather than being filled for a video
        // that is no longer shown.
        assertNull(det.comments);
    }

    @Test
    public void downloadAVideoToAFileAndSeeItCounted() throws Exception {
        open(5);
        tap(btnDownloadDetails);
        var asked = shadowOf(det).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers the permission request by hand with two results of 0, which is
        // PERMISSION_GRANTED.
        det.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog && progress.isShowing());
        idleUntil(() -> toast().equals("Downloading complete"));
        // When the download is done, the progress dialog is closed and no temp file remains; the
        // saved bytes must equal the server's v1.mp4.
        assertFalse(progress.isShowing() || AppHelper.getTempVideoFile(det.video).exists());
        assertArrayEquals(Files.readAllBytes(new File(dataDir, "media/v1.mp4").toPath()), Files.readAllBytes(AppHelper.getVideoFile(det.video).toPath()));
        // The download count shows 32, and the server's "love" reaches 32.
        assertEquals("32", text(txtDownloadCountDetails));
        idleUntil(() -> stored(5, "love") == 32);
        tap(btnDownloadDetails);
        assertEquals("Already downloaded", toast());
        tap(btnDownloadShareDetails);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(det).getNextStartedActivity().getAction());
        tap(btnDownloadShareWhatsAppDetails);
        assertEquals("Install WhatsApp first", toast());
    }

    @Test
    public void reportRefusedOnBadEmailAcceptedOnGood() {
        open(5);
        choose(at(imgMenuDetails), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Flag 1 is FIND_VIEWS_WITH_TEXT, which ignores case, so any label containing "submit" in
        // any case is found.
        dialog.getWindow().getDecorView().findViewsWithText(found, "submit", 1);
        View submit = found.get(0);
        EditText email = dialog.findViewById(edtEmailReport);
        ((EditText) dialog.findViewById(edtNameReport)).setText("Ravi");
        ((EditText) dialog.findViewById(edtMessageReport)).setText("Not mine");
        email.setText("ravi@");
        submit.performClick();
        // The report type is checked before the email, so the bad email first yields the type
        // toast.
        assertEquals("Please select any report type", toast());
        ((RadioGroup) dialog.findViewById(radioGroupReport)).getChildAt(0).performClick();
        submit.performClick();
        assertEquals("Enter valid email", email.getError().toString());
        // A bad email sets an error on the field; nothing reaches the server's support list and
        // the dialog stays open.
        assertTrue(kept("support").isEmpty() && dialog.isShowing());
        email.setText("ravi@example.com");
        submit.performClick();
        assertFalse(dialog.isShowing());
        idleUntil(() -> toast().equals("Report submitted successfully"));
        assertTrue(kept("support").get(0).optString("message").startsWith("Not mine ==== VIDEO_ID: 5 ==== (REPORT_TYPE: Copyrighted)"));
    }

    @Test
    public void deleteOwnVideo() throws Exception {
        logIn(1);
        // Signed in as user 1, whose own video 10 gets Delete as menu item 0.
        open(10);
        ModelVideos gone = det.video;
        choose(at(imgMenuDetails), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the screen moves on to the next video, 17, instead of finishing.
        idleUntil(() -> toast().equals("Video Deleted") && det.video.videoId == 17);
        assertFalse(det.videos.contains(gone) || feed.videos.contains(gone) || det.isFinishing());
        assertEquals(-1, stored(10, "id"));
    }

    boolean closes(Intent intent) {
        return Robolectric.buildActivity(VDODet.class, intent).create().get().isFinishing();
    }

    @Test
    public void rejectedLaunchesClose() {
        Intent intent = new Intent(app, VDODet.class).putExtra("position", 0).putExtra("from_tab", 2);
        // With nothing cached for tab 2 the screen closes; one cached video at position 0 keeps it
        // open; position -1 closes it again.
        assertTrue(closes(intent));
        AppHelper.cacheVideos(2, new ArrayList<>(List.of(new ModelVideos(1))));
        assertFalse(closes(intent));
        assertTrue(closes(intent.putExtra("position", -1)));
    }
}
