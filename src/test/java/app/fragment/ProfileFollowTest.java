/*
 * Drives the main activity Sure and the profile activity under Robolectric, talking to the server
 * field inherited from AppTestBase, and checks the profile header, its two video tabs, the
 * followers dialog and the Follow tab. Every test except the login-gate one first calls logIn(1)
 * through sureLoggedIn. Lists and header counts fill in only after network replies, so each test
 * waits with idleUntil before it reads them. An activity opened along the way is fetched with
 * startNext. While that activity is in front, the caller is paused and later resumed, so screens
 * that reload on resume behave as they would on a device.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.LoginActivity;
import com.belrerix.core.SettingActivity;
import com.belrerix.core.Sure;
import com.belrerix.core.VDODet;
import com.ncrypt.fullscreen.video.status.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import pojo.ModelVideos;
import pojo.UserModel;

/** Profiles (own and others'), their follower lists and the Follow tab, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFollowTest extends AppTestBase {

    /**
     * Keeps only entries with viewType 1, which are the video rows. Entries of any other view type
     * are skipped, so counts and order compare real videos only.
     */
    static List<String> titles(VideoListFragment list) {
        List<String> titles = new ArrayList<>();
        for (ModelVideos video : list.videos) if (video.viewType == 1) titles.add(video.title);
        return titles;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until three things hold: the tab's fragment has a view, its loadingHelper reports no
     * load in progress, and the refresh indicator is off. Callers therefore read a finished first
     * page, not a half-filled list.
     */
    static VideoListFragment loaded(ProfileFragment profile, int index) {
        VideoListFragment list = (VideoListFragment) profile.lists[index];
        idleUntil(() -> list.getView() != null && !list.loadingHelper.isLoading && !list.swipeRefresh.isRefreshing());
        return list;
    }

    static ProfileFragment profileOf(AllUserProfileActivity activity) {
        return (ProfileFragment) activity.g().getFragments().get(0);
    }

    /**
     * position is a child index among the laid-out rows, not an adapter position. The wait ends
     * only once at least position + 1 rows are attached; for example, position 1 needs two
     * children.
     */
    static void click(RecyclerView list, int position) {
        idleUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    /**
     * Feeds the layout a synthetic drag at x 50: down at y 10, a move to 40, a move to 400, then
     * up at 400, with event times one millisecond apart. The tests rely on this 390-pixel downward
     * drag starting a refresh, and afterwards they wait on the refreshed content.
     */
    static void pullToRefresh(View layout) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 40, 400, 400};
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0));
    }

    /**
     * Logs in user 1 before the activity is built. Sure therefore starts with a session, and the
     * Profile and Follow tabs open directly instead of going to the login screen.
     */
    ActivityController<Sure> sureLoggedIn() throws Exception {
        logIn(1);
        return Robolectric.buildActivity(Sure.class).setup();
    }

    /**
     * The fragment's view exists only after the looper has run, hence the wait before returning
     * it.
     */
    ProfileFragment ownProfile(Sure sure) {
        sure.tabProfile.performClick();
        idleUntil(() -> sure.profileFragment.getView() != null);
        return sure.profileFragment;
    }

    @Test
    public void ownProfileListsMyVideosAndLiked() throws Exception {
        ActivityController<Sure> controller = sureLoggedIn();
        Sure sure = controller.get();
        ProfileFragment profile = ownProfile(sure);
        View root = profile.getView();
        VideoListFragment mine = loaded(profile, 0);
        // Waits for the count first, which gives the same reply time to fill in the name and
        // follower fields read below.
        idleUntil(() -> text(root, R.id.txtVideosCountProfile).equals("7"));
        assertEquals("Asha Rao", text(root, R.id.txtUserNameProfile));
        assertEquals("2", text(root, R.id.txtFollowersCountProfile));
        assertEquals("1", text(root, R.id.txtFollowingsCountProfile));
        assertEquals(List.of("Beach day", "Dad jokes", "Sunset walk", "Missing home", "Wedding dance", "Old letters",
                "Rain together", "Monday mood"), titles(mine));
        // The follow button is hidden on the logged-in user's own profile;
        // followersListOpensProfile shows it on another user's profile.
        assertEquals(View.GONE, root.findViewById(R.id.btnFollowProfile).getVisibility());

        // Switching tabs hides the other list's view instead of replacing its fragment. Both
        // fragments in profile.lists stay alive, and mine keeps its loaded videos.
        root.findViewById(R.id.txtTabLikedProfile).performClick();
        VideoListFragment liked = loaded(profile, 1);
        idleUntil(() -> liked.getView().getVisibility() == View.VISIBLE);
        assertTrue(profile.isSecondTabSelected());
        assertEquals(View.GONE, mine.getView().getVisibility());
        // The liked list starts empty for this user, so its error layout shows the empty-state
        // title.
        assertEquals("———No Liked Videos———", text(liked.errorLayout, R.id.txtTitleError));

        root.findViewById(R.id.txtTabMyVideosProfile).performClick();
        idleUntil(() -> mine.getView().getVisibility() == View.VISIBLE);
        click(mine.recyclerView, 1);
        // Pauses Sure while the details screen is in front. The later resume and tab click are
        // what the final wait relies on to reload the liked list.
        controller.pause();
        VDODet details = startNext(sure, VDODet.class);
        idleUntil(() -> details.detailsRecycler.getChildCount() > 0);
        // Likes the first video on the details screen, which opened on the row clicked above.
        details.detailsRecycler.getChildAt(0).findViewById(R.id.layoutLikeVideo).performClick();
        details.finish();
        controller.resume();
        root.findViewById(R.id.txtTabLikedProfile).performClick();
        // Passes only once the liked list holds exactly one entry, video 17, and has drawn exactly
        // one row. A reload that duplicated rows or kept stale ones would fail here.
        idleUntil(() -> liked.videos.size() == 1 && liked.videos.get(0).videoId == 17 && liked.recyclerView.getChildCount() == 1);
    }

    @Test
    public void followingFromProfileFillsFollowTabAndUnfollowingEmptiesIt() throws Exception {
        Sure sure = sureLoggedIn().get();
        sure.tabFollow.performClick();
        FollowFragment follow = sure.followFragment;
        // Waits for three separate async results: the fragment view, exactly one followed user in
        // follow.users, and the feed fragment attached under n().
        idleUntil(() -> follow.getView() != null && follow.users.size() == 1 && !follow.n().getFragments().isEmpty());
        VideoListFragment feed = (VideoListFragment) follow.n().getFragments().get(0);
        idleUntil(() -> titles(feed).size() == 7 && !feed.loadingHelper.isLoading && follow.followingsRecycler.getChildCount() == 1);
        assertEquals("Ravi Patel", text(follow.followingsRecycler.getChildAt(0), R.id.txtUserNameFollowingHorizontal));
        // Every video row in the feed must come from the one followed account; rows of other view
        // types are exempt.
        for (ModelVideos video : feed.videos) assertTrue(video.viewType != 1 || video.userName.equals("Ravi Patel"));

        click(follow.followingsRecycler, 0);
        ProfileFragment ravi = profileOf(startNext(sure, AllUserProfileActivity.class));
        // The followed user's profile starts in the Following state, so this click unfollows.
        idleUntil(() -> ravi.followButton.getText().toString().equals("Following"));
        ravi.followButton.performClick();
        // Also waits for isEnabled, so the next click happens only once the button accepts input
        // again.
        idleUntil(() -> ravi.followButton.getText().toString().equals("Follow") && ravi.followButton.isEnabled());
        pullToRefresh(feed.swipeRefresh);
        // After the refresh the Follow tab has no followed users. The feed shows its empty-state
        // error layout, and the horizontal followings list has no rows.
        idleUntil(() -> follow.users.isEmpty() && feed.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("———No Followings Content———", text(feed.errorLayout, R.id.txtTitleError));
        assertEquals(0, follow.followingsRecycler.getChildCount());

        ravi.followButton.performClick();
        idleUntil(() -> ravi.followButton.getText().toString().equals("Following") && ravi.followButton.isEnabled());
        pullToRefresh(feed.swipeRefresh);
        // Following again and refreshing brings back the one user and the seven-video feed, and
        // the error layout returns to GONE.
        idleUntil(() -> follow.users.size() == 1 && titles(feed).size() == 7 && !feed.loadingHelper.isLoading);
        assertEquals(View.GONE, feed.errorLayout.getVisibility());

        // With the server stopped the request fails. The button is re-enabled, a generic toast
        // appears and the label stays Following, so a failed call leaves the shown state
        // unchanged.
        server.stop();
        ravi.followButton.performClick();
        idleUntil(() -> ravi.followButton.isEnabled());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("Following", ravi.followButton.getText().toString());
    }

    @Test
    public void followersListOpensProfile() throws Exception {
        Sure sure = sureLoggedIn().get();
        ownProfile(sure).getView().findViewById(R.id.layoutFollowersProfile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerViewFollowersFollowing);
        // The logged-in user has two followers; the wait is for both rows to be attached.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Followers", text(dialog.getWindow().getDecorView(), R.id.txtTitleFollowersFollowing));
        assertEquals("Ravi Patel", text(list.getChildAt(0), R.id.txtNameUserFollowersFollowing));
        // Tapping a row both dismisses the dialog and starts the profile activity for that
        // follower.
        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        ProfileFragment meera = profileOf(startNext(sure, AllUserProfileActivity.class));
        View root = meera.getView();
        VideoListFragment videos = loaded(meera, 0);
        // On another user's profile, the header comes from that user's data and the button reads
        // Follow. The Liked tab is hidden there, while the own profile shows it.
        idleUntil(() -> text(root, R.id.txtVideosCountProfile).equals("5"));
        assertEquals("Meera Shah", text(root, R.id.txtUserNameProfile));
        assertEquals("0", text(root, R.id.txtFollowersCountProfile));
        assertEquals("2", text(root, R.id.txtFollowingsCountProfile));
        assertEquals("Follow", meera.followButton.getText().toString());
        assertEquals(List.of("Mom's kitchen", "Garba night", "Traffic jam", "Exam results", "Empty station"), titles(videos));
        assertEquals(View.GONE, root.findViewById(R.id.txtTabLikedProfile).getVisibility());
    }

    @Test
    public void profilesAndFollowTabNeedLogin() throws Exception {
        // There is no logIn here, so each gated entry point must redirect to the login screen.
        Sure sure = Robolectric.buildActivity(Sure.class).setup().get();
        sure.tabFollow.performClick();
        startNext(sure, LoginActivity.class);
        sure.tabProfile.performClick();
        startNext(sure, LoginActivity.class);
        // Neither click switched tabs: currentTag stays on home after both redirects.
        assertEquals(Sure.homeTag, sure.currentTag);

        Intent intent = new Intent(sure, AllUserProfileActivity.class).putExtra("user_model", new UserModel());
        AllUserProfileActivity noLogin = Robolectric.buildActivity(AllUserProfileActivity.class, intent).setup().get();
        // Even with a user_model extra, the profile activity finishes at once when nobody is
        // logged in, and it starts login.
        assertTrue(noLogin.isFinishing());
        startNext(noLogin, LoginActivity.class);
        logIn(1);
        // When logged in but started without a user_model extra, the activity still finishes, so
        // it needs both a session and the extra.
        assertTrue(Robolectric.buildActivity(AllUserProfileActivity.class).setup().get().isFinishing());
    }

    @Test
    public void ownProfileOpensSettingsAndEditShowsNewName() throws Exception {
        Sure sure = sureLoggedIn().get();
        View root = ownProfile(sure).getView();
        root.findViewById(R.id.imgSettingsProfile).performClick();
        startNext(sure, SettingActivity.class);
        root.findViewById(R.id.imgEditProfile).performClick();
        EditUserActivity edit = startNext(sure, EditUserActivity.class);
        edit.nameEdit.setText("Asha R");
        edit.saveButton.performClick();
        // The header picks up the saved name without the test reopening the tab.
        idleUntil(() -> text(root, R.id.txtUserNameProfile).equals("Asha R"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void headerFoldsWhileShownListIsScrolled() throws Exception {
        Sure sure = sureLoggedIn().get();
        ProfileFragment profile = ownProfile(sure);
        VideoListFragment mine = loaded(profile, 0);
        // Scrolling can fold the header only if the list is taller than its viewport, so this wait
        // ensures there is room to scroll down.
        idleUntil(() -> mine.recyclerView.canScrollVertically(1));
        mine.recyclerView.scrollBy(0, 200);
        // A 200-pixel scroll hides the header synchronously, with no looper wait.
        assertEquals(View.GONE, profile.header.getVisibility());
        profile.likedTab.performClick();
        // The liked list has not been scrolled, so showing it brings the header back. The fold
        // follows the scroll position of the list currently shown.
        idleUntil(() -> profile.header.getVisibility() == View.VISIBLE);
        profile.myVideosTab.performClick();
        // Back on the scrolled list, the header hides again.
        idleUntil(() -> profile.header.getVisibility() == View.GONE);
        mine.recyclerView.scrollBy(0, -200);
        // Scrolling back up by the same 200 pixels shows the header.
        assertEquals(View.VISIBLE, profile.header.getVisibility());
    }
}
