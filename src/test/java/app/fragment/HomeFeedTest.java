/*
 * Follows the real start-up path, splash then Sure's home pager, and checks the video feed pages
 * against the seed server: rows and counts, paging and pull-to-refresh, failure and retry, the
 * promo banner from config, language changes and taps that open details. restart swaps seed files
 * between server instances, so a test can serve different data, or none, partway through. Pages
 * are read through VideoListFragment's videos and loadingHelper once loaded() has waited for the
 * network and layout to settle.
 */
package app.fragment;

import static com.ncrypt.fullscreen.video.status.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.*;
import android.text.TextUtils;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.*;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import apiserver.ApiServer;
import app.*;
import app.data.*;
import pojo.ModelVideos;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

    Sure sure;
    HomeFragment home;

    VideoListFragment openFeed() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash first fetches the config; AppHelper.getConfig() stays empty until it has
        // arrived.
        idleUntil(() -> AppHelper.getConfig().length() > 0);
        // Then 1500 ms of looper time must pass before the splash has started Sure.
        idleFor(1500);
        sure = startNext(splash, Sure.class);
        home = sure.homeFragment;
        // Waits for more than one page in the pager, so the second page can be reached as well.
        idleUntil(() -> home.pager != null && home.pager.getChildCount() > 1);
        return loaded(page(0));
    }

    VideoListFragment page(int i) {
        return (VideoListFragment) home.pagerAdapter.a(home.pager, i);
    }

    static VideoListFragment loaded(VideoListFragment f) {
        // Done when not loading and either nothing came back or rows have been laid out, since an
        // empty result lays out no rows.
        idleUntil(() -> !f.loadingHelper.isLoading && (f.videos.isEmpty() || f.recyclerView.getChildCount() > 0));
        return f;
    }

    void restart(String file, String json) throws Exception {
        server.stop();
        // Written into the per-test copy, so only this test sees it; with a null file the data
        // stays and the server just restarts.
        if (file != null) Files.write(new File(dataDir, file).toPath(), json.getBytes());
        // Reuses the port of the stopped instance, the one the app's URL names.
        server = new ApiServer(server.getPort(), dataDir);
        server.start();
    }

    static List<String> titles(VideoListFragment f) {
        List<String> titles = new ArrayList<>();
        for (ModelVideos v : f.videos) if (v.viewType == 1) titles.add(v.title);
        return titles;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int bitmapWidth(View root, int id) {
        Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
        // -1 marks a drawable that is not a bitmap, such as an empty view or a placeholder.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    static void pull(View v) {
        // Down at y 10, move to y 400, up at y 400, all at x 100: a 390-pixel drag downward that
        // starts the refresh.
        for (int[] e : new int[][]{{0, 10}, {2, 400}, {1, 400}}) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
    }

    @Test
    public void feedListsServerVideosWithCounts() throws Exception {
        VideoListFragment feed = openFeed();
        JSONArray seed = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "statuses.json").toPath())));
        assertEquals(8, titles(feed).size());
        // Position 4 holds the ad filler, so the eight videos take nine rows.
        assertEquals(2, feed.videos.get(4).viewType);
        for (int i = 0; i < feed.recyclerView.getChildCount(); i++) {
            View row = feed.recyclerView.getChildAt(i);
            ModelVideos video = feed.videos.get(feed.recyclerView.getLayoutManager().l(row));
            if (video.viewType == 2) {
                assertEquals(View.INVISIBLE, row.findViewById(ad_view).getVisibility());
                continue;
            }
            // The view count shows the seed's haha value; seed entries are in id order, so id 1
            // sits at index 0.
            assertEquals(seed.getJSONObject(video.videoId - 1).getString("haha"), text(row, txtViewCountList));
            // Waits for the thumbnail bitmap and, for every user but 3, an avatar fetched over the
            // network rather than a placeholder.
            idleUntil(() -> bitmapWidth(row, imgThumbList) > 0 && (video.userId == 3 || fetched(((ImageView) row.findViewById(imgUserPicList)).getDrawable())));
        }
    }

    @Test
    public void scrollingLoadsPagesUntilAnEmptyOneAndPullReloadsFirst() {
        VideoListFragment feed = openFeed();
        // Scrolling far past the end asks for the next page.
        feed.recyclerView.scrollBy(0, 100000);
        boolean[] loadingRow = {false};
        // Runs on the next looper pass, catching the loading row while the page request is still
        // out.
        feed.recyclerView.post(() -> loadingRow[0] = feed.videos.contains(AppHelper.loadingItem));
        assertEquals(16, titles(loaded(feed)).size());
        assertTrue(loadingRow[0]);
        // The loading row is removed once the page arrives.
        assertFalse(feed.videos.contains(AppHelper.loadingItem));
        for (int i = 0; i < 3; i++) {
            // Scrolling back a little first lets the next scroll to the end register again.
            feed.recyclerView.scrollBy(0, -500);
            feed.recyclerView.scrollBy(0, 100000);
            loaded(feed);
        }
        // 8 + 8 + 3 videos, then an empty page ends paging, and page stays at 3.
        assertEquals(19, titles(feed).size());
        assertEquals(3, feed.loadingHelper.page);

        feed.recyclerView.scrollBy(0, -100000);
        // Pull-to-refresh from the top resets to page 0 with only the first eight videos.
        pull(feed.swipeRefresh);
        assertEquals(8, titles(loaded(feed)).size());
        assertEquals(0, feed.loadingHelper.page);
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        VideoListFragment feed = openFeed();
        server.stop();
        feed.recyclerView.scrollBy(0, 100000);
        // The failed request adds nothing to the list.
        assertEquals(8, titles(loaded(feed)).size());
        restart(null, null);
        feed.recyclerView.scrollBy(0, -500);
        feed.recyclerView.scrollBy(0, 100000);
        assertEquals(16, titles(loaded(feed)).size());
        // The failed page is asked for again rather than skipped, so page 1 is the one that
        // brought the second eight.
        assertEquals(1, feed.loadingHelper.page);
    }

    @Test
    public void failedLoadShowsErrorAndRetryReloads() throws Exception {
        VideoListFragment feed = openFeed();
        server.stop();
        pull(feed.swipeRefresh);
        // With the server down the refresh fails, and the error layout shows the generic message.
        assertEquals("Something went wrong", text(loaded(feed).errorLayout, txtTitleError));
        restart(null, null);
        feed.errorLayout.findViewById(btnRetryError).performClick();
        assertEquals(8, titles(loaded(feed)).size());
        assertEquals(View.GONE, feed.errorLayout.getVisibility());
    }

    @Test
    public void emptyFirstPageShowsNoContent() throws Exception {
        // The first page comes back as an empty array before the feed is even opened.
        restart("statuses.json", "[]");
        assertEquals("———No Content———", text(openFeed().errorLayout, txtTitleError));
    }

    @Test
    public void popularPageLoadsWhenShownAndTabColorsFollow() {
        openFeed();
        idleFor(100);
        // The popular page exists but fetches nothing until it is shown.
        assertTrue(page(1).videos.isEmpty());
        home.popularTab.performClick();
        assertEquals("Cat vs cucumber", titles(loaded(page(1))).get(0));
        assertEquals(sure.getColor(R.color.tab_home_selected), home.popularTab.getCurrentTextColor());
        assertEquals(sure.getColor(R.color.tab_home_de_selected), home.randomTab.getCurrentTextColor());
    }

    @Test
    public void promoBannerFromConfigOpensItsUrl() {
        View root = openFeed().getView();
        assertEquals("Share your status", text(root, txtTitlePromo));
        assertEquals("Upload a clip and reach your followers.", text(root, txtDesc));
        assertEquals(0xFFFF8800, ((GradientDrawable) root.findViewById(btnPromo).getBackground()).getColors()[0]);
        // The promo texts, the button color and the 64-pixel image all come from the seed config.
        idleUntil(() -> bitmapWidth(root, imgPromo) == 64);
        root.findViewById(layoutPromo).performClick();
        // The click starts an activity whose data is the URL given in the config.
        assertEquals("https://example.com/", shadowOf(sure).getNextStartedActivity().getDataString());
    }

    @Test
    public void languagePickReloadsFeedsInThatLanguage() throws Exception {
        // A config with only latest_tab: the first page becomes the latest feed and, with no promo
        // data, the promo layout is hidden.
        restart("config.json", "{\"latest_tab\":true}");
        VideoListFragment latest = openFeed();
        assertEquals("Street cricket", titles(latest).get(0));
        assertEquals(View.GONE, latest.getView().findViewById(layoutPromo).getVisibility());

        AppPreferences prefs = CustomApp.getInstance().getPreferences();
        BooleanSupplier cached = () -> !TextUtils.isEmpty(prefs.getLanguageRes());
        idleUntil(cached);
        // Clearing the cached languages makes the next click fetch them again and show a toast
        // instead of the dialog.
        prefs.saveLanguageRes("");
        View button = home.getView().findViewById(imgChangeLanguage);
        button.performClick();
        assertEquals("Wait while fetching language", ShadowToast.getTextOfLatestToast());
        idleUntil(cached);
        button.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(recyclerViewLanguage);
        // The dialog lists four languages; row 2 is English.
        idleUntil(() -> list.getChildCount() == 4);
        assertEquals(0xFFFFFFFF, ((TextView) list.getChildAt(0).findViewById(txtLanguageInLocal)).getCurrentTextColor());
        assertEquals("English", text(list.getChildAt(2), txtLanguageInEng));
        // Picking English reloads both the latest and the popular page, seven videos each.
        list.getChildAt(2).performClick();
        assertEquals(7, titles(loaded(latest)).size());
        assertEquals(7, titles(loaded(page(1))).size());
    }

    @Test
    public void tappedVideoOpensDetailsAlsoOnTheAdTurn() {
        VideoListFragment feed = openFeed();
        for (int tap = 1; tap <= 2; tap++) {
            feed.recyclerView.getChildAt(0).performClick();
            idleFor(10);
            assertEquals(VDODet.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
            // adCounter rises with every tap, and the second tap still opens details.
            assertEquals(tap, sure.adCounter);
        }
    }
}
