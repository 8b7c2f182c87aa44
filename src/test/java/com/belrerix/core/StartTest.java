/*
 * Runs the real start-up path. The launch intent is resolved from the package manager, so
 * whichever activity the manifest marks as launcher is built. The test then idles until the splash
 * has stored the update config, follows it to Sure, and waits for the Home tab's first feed page.
 * Each wait depends on state produced by the step before it, so the order cannot change.
 */
package com.belrerix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ncrypt.fullscreen.video.status.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTestBase;
import app.fragment.HomeFragment;
import app.fragment.VideoListFragment;
import pojo.ModelVideos;

/**
 * The start: the launcher intent, the splash fetching the config, and the main screen's Home tab
 * with the server's first page. Prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithServerVideos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is looked up by name so the test follows the manifest rather than
        // naming a splash class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // A non-empty update_res preference means the splash has saved the fetched config.
        idleUntil(() -> !context.getSharedPreferences("app_pref_new", 0).getString("update_res", "").isEmpty());
        // Lets the splash's posted work run so it starts the next activity before startNext reads
        // it.
        idleFor(1500);
        Sure sure = startNext(splash, Sure.class);
        assertTrue(splash.isFinishing());

        HomeFragment home = sure.homeFragment;
        idleUntil(() -> home.pager != null && home.pager.getChildCount() > 0);
        // Page 0 of the home pager is the feed checked below.
        VideoListFragment feed = (VideoListFragment) home.pagerAdapter.a(home.pager, 0);
        // Both conditions are needed, since a list that is already non-empty can still be in the
        // middle of loading.
        idleUntil(() -> !feed.videos.isEmpty() && !feed.loadingHelper.isLoading);

        StringBuilder shown = new StringBuilder("Main screen tabs:");
        for (int id : new int[]{R.id.txtTabHome, R.id.txtTabSearch, R.id.txtTabFollow, R.id.txtTabProfile}) {
            shown.append(" [").append(((TextView) sure.findViewById(id)).getText()).append("]");
        }
        shown.append("\nHome tabs: [").append(home.randomTab.getText()).append("] [").append(home.popularTab.getText()).append("]");
        shown.append("\nVideos listed:");
        int count = 0;
        for (ModelVideos video : feed.videos) {
            // Only rows with viewType 1 are printed and counted; other row types in the same list
            // are skipped, and the first page must give eight of them.
            if (video.viewType == 1) {
                shown.append("\n  ").append(video.title).append(" by @").append(video.userName).append(", ")
                        .append(video.viewCount).append(" views");
                count++;
            }
        }
        System.out.println(shown);
        assertEquals(8, count);
        assertTrue(feed.recyclerView.getChildCount() > 0);
    }
}
