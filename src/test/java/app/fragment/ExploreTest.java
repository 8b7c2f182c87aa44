/*
 * Drives the Explore screen inside Sure against the seed server: category rows with their video
 * strips and a banner row, the tag chips, typed search, and the screens they open. Each action
 * that launches VideoListByTagsAndCat or VDODet is followed by startNext, and shown() pages the
 * opened list to its end so whole result sets can be compared. Tests that stop the server bring it
 * back on the same port and data directory before retrying.
 */
package app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.*;
import com.ncrypt.fullscreen.video.status.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import app.AppTestBase;
import app.data.AppHelper;
import app.viewholder.BannerAdViewHolder;
import pojo.ModelVideos;

/**
 * The tall w360dp-h2000dp screen lets every row be laid out at once, which the getChildAt lookups
 * by position rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ExploreTest extends AppTestBase {

    Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by explore(); search() reads the launches Sure makes from it.
     */
    Sure sure;

    ExploreFragment explore() {
        sure = Robolectric.buildActivity(Sure.class, new Intent(app, Sure.class)).setup().get();
        // The explore fragment is reached through the tabPopular click.
        sure.tabPopular.performClick();
        return loaded(sure.exploreFragment);
    }

    static ExploreFragment loaded(ExploreFragment f) {
        // progressLayout is null until the view exists, hence the guard; GONE means the load
        // ended, whether it succeeded or failed.
        idleUntil(() -> f.progressLayout != null && f.progressLayout.getVisibility() == View.GONE);
        // Extra looper time for work posted after the load.
        idleFor(100);
        return f;
    }

    static List<String> texts(ViewGroup group, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // id 0 reads the children themselves; otherwise rows without that id, such as the
            // banner row, give null and are skipped.
            View v = id == 0 ? group.getChildAt(i) : group.getChildAt(i).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    // Title, tab and search word, then the videos once paged to the end (or the message).
    static List<String> shown(Activity from) {
        VideoListByTagsAndCat list = startNext(from, VideoListByTagsAndCat.class);
        VideoListFragment f = (VideoListFragment) list.g().getFragments().get(0);
        // Waiting for hasNoMore means every page has been fetched, not just the first.
        idleUntil(() -> f.loadingHelper.hasNoMore && !f.loadingHelper.isLoading);
        List<String> out = new ArrayList<>(List.of(list.toolbar.getTitle().toString(), list.fromTab + " " + list.tagToSearch));
        // viewType 1 keeps real videos and drops filler items.
        for (ModelVideos v : f.videos) if (v.viewType == 1) out.add(v.title);
        if (f.videos.isEmpty()) out.add(((TextView) list.findViewById(R.id.txtTitleError)).getText().toString());
        return out;
    }

    List<String> search(ExploreFragment f, String text) {
        f.searchEditText.setText(text);
        // Fires the search action directly, as the keyboard's search key would.
        f.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shown(sure);
    }

    @Test
    public void showsCategoriesWithTheirVideosAndTags() {
        ExploreFragment f = explore();
        assertEquals(List.of("Funny", "Love", "Sad"), texts(f.recyclerView, R.id.txtCategoryNameExplore));
        // Row 2 is the banner row; its native container stays INVISIBLE before anything loads into
        // it.
        assertEquals(View.INVISIBLE, f.recyclerView.getChildAt(2).findViewById(R.id.layoutFbNativeContainer).getVisibility());
        RecyclerView strip = f.recyclerView.getChildAt(0).findViewById(R.id.recyclerViewExploreListItem);
        // The transition name carries the thumbnail URL, here t2.png for the first video of the
        // Funny strip.
        assertTrue(strip.getChildAt(0).findViewById(R.id.imgThumbExploreHori).getTransitionName().endsWith("/media/t2.png"));
        assertEquals(List.of("#Funny", "#Love", "#Sad", "#Cricket", "#Family", "#Rain", "#Dance", "#Prank", "#Music", "#Exam"),
                texts(f.tagsLayout, 0));
        GradientDrawable chip = (GradientDrawable) f.tagsLayout.getChildAt(1).getBackground();
        // Chip colors come from AppHelper.getFlowColor by chip index, so chip 1 uses color 1.
        assertEquals(sure.getColor(AppHelper.getFlowColor(1)), chip.getColor().getDefaultColor());

        // A banner that loads again stays in its row once.
        BannerAdViewHolder banner = new BannerAdViewHolder(f.recyclerView.getChildAt(2));
        banner.adView.adListener.d();
        banner.adView.adListener.d();
        assertEquals(View.VISIBLE, banner.adContainer.getVisibility());
        assertEquals(1, banner.adContainer.getChildCount());
    }

    @Test
    public void viewBuiltAgainListsEachCategoryOnce() {
        ExploreFragment f = explore();
        int shown = f.items.size();
        FragmentManager manager = sure.getSupportFragmentManager();
        // Removing and adding back the same instance rebuilds its view while items survives, so a
        // reload must replace the list rather than append to it.
        manager.beginTransaction().remove(f).commitNow();
        manager.beginTransaction().add(R.id.container, f, Sure.exploreTag).commitNow();
        assertEquals(shown, loaded(f).items.size());
        assertEquals(List.of("Funny", "Love", "Sad"), texts(f.recyclerView, R.id.txtCategoryNameExplore));
    }

    @Test
    public void chipOpensTagListWithMatchingVideos() {
        explore().tagsLayout.getChildAt(1).performClick();
        // Chip 1 is #Love: the list takes the chip text as title, then tab 8 with the word lowered
        // and without #, then the six matching videos.
        assertEquals(List.of("#Love", "8 love", "Mom's kitchen", "Sunset walk", "Garba night", "Wedding dance", "First date",
                "Rain together"), shown(sure));
    }

    @Test
    public void typedSearchOpensTagListWithMatchingVideosOrNoContent() {
        ExploreFragment f = explore();
        // A typed search keeps the typed text as title, without the # a chip adds, and uses the
        // same tab 8.
        assertEquals(List.of("rain", "8 rain", "Sunset walk", "Rain together"), search(f, "rain"));
        // No match leaves the list empty, so shown() returns the error text.
        assertEquals(List.of("zzz", "8 zzz", "———No Content———"), search(f, "zzz"));
    }

    @Test
    public void emptySearchIsRefusedAndClearEmptiesTheField() {
        ExploreFragment f = explore();
        f.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter text to search", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sure).getNextStartedActivity());
        f.searchEditText.setText("love");
        // The clear button appears as soon as the field holds text.
        assertEquals(View.VISIBLE, f.clearButton.getVisibility());
        f.clearButton.performClick();
        assertEquals("", f.searchEditText.getText().toString());
        assertEquals(View.GONE, f.clearButton.getVisibility());
    }

    @Test
    public void moreOpensCategoryListPagedToItsEnd() {
        explore().recyclerView.getChildAt(0).findViewById(R.id.layoutMoreExplore).performClick();
        // More uses tab 7 with no search word, hence '7 null', and the nine Funny videos come from
        // paging to the end.
        assertEquals(List.of("Funny", "7 null", "Street cricket", "Mom's kitchen", "Dad jokes", "Prank call", "Traffic jam", "Exam results",
                "Cat vs cucumber", "Chai first", "Monday mood"), shown(sure));
    }

    @Test
    public void stripVideoOpensDetailsWhoseHashtagOpensTagList() {
        RecyclerView strip = explore().recyclerView.getChildAt(1).findViewById(R.id.recyclerViewExploreListItem);
        // Row 1 is Love; the second video in its strip opens VDODet.
        strip.getChildAt(1).performClick();
        VDODet det = startNext(sure, VDODet.class);
        idleFor(100);
        TextView desc = det.detailsRecycler.getChildAt(0).findViewById(R.id.txtTitleAndDesc);
        assertEquals("#Dance #Love", desc.getText().toString());
        ((Spanned) desc.getText()).getSpans(0, 6, ClickableSpan.class)[0].onClick(desc);
        // The hashtag opens tab 8 titled Dance with search word dance.
        assertEquals(List.of("Dance", "8 dance", "Garba night", "Wedding dance"), shown(det));
    }

    @Test
    public void failedFetchShowsErrorAndRetryFetchesAgain() {
        // Stopped before explore(), so the very first fetch fails.
        server.stop();
        ExploreFragment f = explore();
        assertEquals(View.VISIBLE, f.errorLayout.getVisibility());
        // Same port and dataDir, so the app's URL reaches the new server with the same data;
        // replacing the field makes stopServer stop this instance.
        server = new ApiServer(server.getPort(), dataDir);
        server.start();
        f.errorLayout.retryButton.performClick();
        loaded(f);
        assertEquals(View.GONE, f.errorLayout.getVisibility());
        // Three category rows plus the banner row, and all ten tag chips.
        assertEquals(4, f.recyclerView.getChildCount());
        assertEquals(10, f.tagsLayout.getChildCount());
    }

    @Test
    public void tagListFinishesOnRejectedLaunches() {
        // tab8 copies tab7's extras and overrides from_tab.
        Intent tab7 = new Intent(app, VideoListByTagsAndCat.class).putExtra("from_tab", 7), tab8 = new Intent(tab7).putExtra("from_tab", 8);
        // Each launch lacks a needed extra: no extras at all, tab 7 with only a name or only an
        // id, tab 8 with only the search word or only the tag.
        for (Intent intent : new Intent[]{new Intent(app, VideoListByTagsAndCat.class), new Intent(tab7).putExtra("extra_cat_name", "Funny"),
                new Intent(tab7).putExtra("extra_cat_id", 1), new Intent(tab8).putExtra("extra_tag_to_search", "love"),
                new Intent(tab8).putExtra("extra_tag", "Love")}) {
            VideoListByTagsAndCat list = Robolectric.buildActivity(VideoListByTagsAndCat.class, intent).setup().get();
            // Finishing before a content view is set leaves the tags container absent.
            assertTrue(list.isFinishing() && list.findViewById(R.id.containerTagsCategory) == null);
        }
    }
}
