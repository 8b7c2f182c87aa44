/*
 * Exercises the status saver screens end to end. Files are written under the external-storage
 * folders the saver reads, and the saver is opened from the home screen. The two grid tabs, the
 * details pager, saving, deleting and the open-the-app actions are then checked. Each test writes
 * its files before calling open(), because open() waits for both grids to finish their first load.
 * Detail screens are fetched with startNext, and the saver is paused while one is in front, so
 * resume-driven reloads happen as on a device.
 */
package app.statussaver.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.belrerix.core.StatusSaverDetailsActivity;
import com.belrerix.core.Sure;
import com.belrerix.core.WhatsAppStatusSaverActivity;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.AppTestBase;
import statussaver.ModelWhatsAppStatus;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest extends AppTestBase {

    /**
     * The folder the recent tab lists from.
     */
    File statusDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    /**
     * The folder that saving copies into and that the saved tab lists.
     */
    File savedDir = new File(Environment.getExternalStorageDirectory(), "StatusJoy/Saved WhatsApp Status");
    Sure sure;
    ActivityController<WhatsAppStatusSaverActivity> saver;
    StatusGridFragment recent, saved;

    /**
     * Each file's content is its own name, so a saved copy can be compared byte for byte. Its
     * modification time is a fixed base minus age seconds, so a larger age means an older file;
     * for example, age 30 gives base − 30000 ms and sorts after age 10.
     */
    static File file(File dir, String name, long age) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        f.setLastModified(1700000000000L - age * 1000);
        return f;
    }

    void clickHome() {
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        idleUntil(() -> sure.homeFragment.getView() != null);
        sure.homeFragment.getView().findViewById(R.id.imgWhatsAppStatusSaverHome).performClick();
    }

    WhatsAppStatusSaverActivity open() {
        // Granting storage access first lets the home click start the saver directly;
        // emptyTabsShowTheirViewsAndOpenWhatsApp covers the request made when access is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clickHome();
        // Builds the saver from the intent that home actually started, so any extras it carries
        // are kept.
        Intent intent = shadowOf(sure).getNextStartedActivity();
        assertEquals(WhatsAppStatusSaverActivity.class.getName(), intent.getComponent().getClassName());
        saver = Robolectric.buildActivity(WhatsAppStatusSaverActivity.class, intent).setup();
        StatusSaverTabsFragment tabs = tabs();
        // Both tab fragments come from tabsAdapter.a with page index 0 for recent and 1 for saved.
        recent = (StatusGridFragment) tabs.tabsAdapter.a(tabs.viewPager, 0);
        saved = (StatusGridFragment) tabs.tabsAdapter.a(tabs.viewPager, 1);
        // Both grids hide their progress once their first load is done; reading them earlier would
        // see unfilled lists.
        idleUntil(() -> recent.loadingProgress.getVisibility() == View.GONE && saved.loadingProgress.getVisibility() == View.GONE);
        return saver.get();
    }

    StatusSaverTabsFragment tabs() {
        return (StatusSaverTabsFragment) saver.get().g().getFragments().get(0);
    }

    static List<String> names(List<ModelWhatsAppStatus> statuses) {
        return statuses.stream().map(s -> s.fileName).collect(Collectors.toList());
    }

    /**
     * cell is a child index among the attached grid rows. The saver is paused because the details
     * screen is now in front. After a short idle, the fragment for the pager's current page is
     * returned.
     */
    StatusDetailsFragment tap(StatusGridFragment grid, int cell) {
        grid.recyclerView.getChildAt(cell).performClick();
        StatusSaverDetailsActivity details = startNext(saver.get(), StatusSaverDetailsActivity.class);
        saver.pause();
        idleFor(10);
        return (StatusDetailsFragment) details.adapter.a(details.pager, details.pager.getCurrentItem());
    }

    @Test
    public void recentListsMediaNewestFirstSkippingOtherFiles() throws Exception {
        file(statusDir, "a.jpg", 30);
        file(statusDir, "b.mp4", 10);
        file(statusDir, "notes.txt", 5);
        file(statusDir, "c.png", 20);
        WhatsAppStatusSaverActivity activity = open();
        assertEquals("Status Saver", activity.getActionBar().getTitle());
        // Ages 30, 10, 5 and 20, with notes.txt dropped, give the newest-first order b.mp4 (10),
        // c.png (20), a.jpg (30).
        assertEquals(Arrays.asList("b.mp4", "c.png", "a.jpg"), names(recent.statuses));
        assertEquals(3, recent.recyclerView.getChildCount());
        // Only the video row in cell 0 shows the video marker; the picture in cell 1 hides it.
        assertEquals(View.VISIBLE, recent.recyclerView.getChildAt(0).findViewById(R.id.imgIfVideo).getVisibility());
        assertEquals(View.GONE, recent.recyclerView.getChildAt(1).findViewById(R.id.imgIfVideo).getVisibility());
    }

    @Test
    public void tapOpensThatStatusWhichShowsAndShares() throws Exception {
        file(statusDir, "notes.txt", 5);
        // Ages 10 and 20 put c.png before b.mp4, and notes.txt is not listed. Cell 0 is therefore
        // the picture, and pager page 1 is the video.
        file(statusDir, "c.png", 10);
        File video = file(statusDir, "b.mp4", 20);
        // Registers a 5000 ms duration for the video's path with the shadow media player, so the
        // player can prepare it when its page is shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        open();
        StatusDetailsFragment page = tap(recent, 0);
        assertEquals("c.png", page.statusModel.fileName);
        assertNotNull(page.imageView.getDrawable());
        View view = page.getView();
        // Once laid out, the page has a non-zero height and its pivot sits on its bottom edge.
        assertTrue(view.getHeight() > 0 && view.getPivotY() == view.getHeight());
        page.shareButton.performClick();
        Intent chooser = shadowOf(page.h()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser wraps a send intent whose stream URI ends in the status file's name.
        assertEquals("c.png", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        page.shareWhatsAppButton.performClick();
        // The second share button targets the com.whatsapp package.
        assertEquals("com.whatsapp", shadowOf(page.h()).getNextStartedActivity().getPackage());

        StatusSaverDetailsActivity details = (StatusSaverDetailsActivity) page.h();
        details.pager.setCurrentItem(1);
        StatusDetailsFragment videoPage = (StatusDetailsFragment) details.adapter.a(details.pager, 1);
        idleUntil(() -> videoPage.videoPlayer.b == 3);
    }

    @Test
    public void savingCopiesStatusIntoSavedTab() throws Exception {
        file(statusDir, "a.jpg", 30);
        open();
        // With nothing saved yet, the saved tab shows its empty view.
        assertEquals(View.VISIBLE, saved.noSavedStatusView.getVisibility());
        StatusDetailsFragment page = tap(recent, 0);
        page.downloadButton.performClick();
        // Saving finishes asynchronously, so the test waits for the button label to read
        // Downloaded.
        idleUntil(() -> page.downloadText.getText().toString().equals("Downloaded"));
        assertEquals("Status saved successfully", ShadowToast.getTextOfLatestToast());
        // The copy under savedDir holds exactly the bytes file() wrote, which are the name
        // "a.jpg".
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(new File(savedDir, "a.jpg").toPath()));
        // A second save of the same status is refused with a toast, and no progress is shown.
        page.downloadButton.performClick();
        assertEquals("Already Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.downloadProgress.getVisibility());
        page.h().finish();
        // Resuming the saver after the details screen closes reloads the saved tab. The tab then
        // lists the copy and hides its empty view.
        saver.resume();
        idleUntil(() -> saved.recyclerView.getChildCount() == 1);
        assertEquals(Arrays.asList("a.jpg"), names(saved.statuses));
        assertEquals(View.GONE, saved.noSavedStatusView.getVisibility());
        // A status opened from the saved tab has no download button.
        assertEquals(View.GONE, tap(saved, 0).downloadButton.getVisibility());
    }

    @Test
    public void deletingSelectedSavedStatusRemovesFile() throws Exception {
        // Ages 20 and 10 put y.jpg first in the saved grid, so cell 0, selected below, is the
        // newer file.
        File keep = file(savedDir, "x.jpg", 20);
        File gone = file(savedDir, "y.jpg", 10);
        WhatsAppStatusSaverActivity activity = open();
        // Tab clicks move the pager, and pager moves select the matching tab; both directions are
        // checked.
        activity.findViewById(R.id.tab_status_saved).performClick();
        assertEquals(1, tabs().viewPager.getCurrentItem());
        tabs().viewPager.setCurrentItem(0);
        assertTrue(activity.findViewById(R.id.tab_whatsapp_status).isSelected());
        View select = saved.recyclerView.getChildAt(0).findViewById(R.id.imgSelectStatusSaver);
        // Selecting a status shows the delete button, and selecting it again clears the selection
        // and hides the button. The idles let the looper run between toggles.
        select.performClick();
        assertEquals(View.VISIBLE, saved.deleteFab.getVisibility());
        idleFor(10);
        select.performClick();
        assertEquals(View.GONE, saved.deleteFab.getVisibility());
        idleFor(10);
        select.performClick();
        saved.deleteFab.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion is confirmed in a dialog and then runs behind a progress dialog. The wait ends
        // when that dialog has closed and one status remains.
        assertEquals("Are you sure you want to delete this saved status?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> saved.progressDialog != null && !saved.progressDialog.isShowing() && saved.statuses.size() == 1);
        assertEquals("Wait while deleting saved status", shadowOf(saved.progressDialog).getMessage());
        // Only the selected file is removed from disk; the other saved copy stays.
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(Arrays.asList("x.jpg"), names(saved.statuses));
        assertEquals(View.GONE, saved.deleteFab.getVisibility());
    }

    @Test
    public void deletionGoesOnWhenTheScreenResumesMeanwhile() throws Exception {
        File gone = file(savedDir, "y.jpg", 10);
        open();
        saved.recyclerView.getChildAt(0).findViewById(R.id.imgSelectStatusSaver).performClick();
        saved.deleteFab.performClick();
        List<Runnable> waiting = new ArrayList<>();
        // From here on, async tasks are collected into waiting instead of running, so the deletion
        // started by the confirm click is held back.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // The saver goes through pause and resume while the deletion is still pending, and only
        // then does the task run; the file must still be removed.
        saver.pause().resume();
        waiting.forEach(Runnable::run);
        assertFalse(gone.exists());
    }

    @Test
    public void emptyTabsShowTheirViewsAndOpenWhatsApp() throws Exception {
        clickHome();
        // Without storage permission, the home click requests it with request code 1008.
        assertEquals(1008, shadowOf(sure).getLastRequestedPermission().requestCode);
        // Drains the one activity that click started and checks that there is no second.
        shadowOf(sure).getNextStartedActivity();
        assertNull(shadowOf(sure).getNextStartedActivity());
        WhatsAppStatusSaverActivity activity = open();
        // An empty status folder shows the how-to layout in the recent tab, not the empty view the
        // saved tab uses.
        assertEquals(View.VISIBLE, recent.layoutHowTo.getVisibility());
        assertEquals(View.GONE, recent.noSavedStatusView.getVisibility());
        assertEquals(View.VISIBLE, saved.noSavedStatusView.getVisibility());
        // While nothing is installed under com.whatsapp, both the button and the menu entry only
        // show a toast and start nothing.
        recent.openWhatsAppButton.performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menuOpenWhatsApp);
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Registers a launcher activity for com.whatsapp in the shadow package manager, after
        // which the button starts that exact component.
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        recent.openWhatsAppButton.performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void adCellsAfterSixthAndEverySeventhStayHidden() throws Exception {
        // Writes thirteen pictures, sa.jpg to sm.jpg, with ages 0 to 12. sa.jpg is the newest, so
        // they list in letter order.
        for (int k = 0; k < 13; k++) file(statusDir, "s" + (char) ('a' + k) + ".jpg", k);
        open();
        // 13 statuses plus two ad cells make 15 entries: six statuses, an ad at 6, six more, an ad
        // at 13, and the last status at 14.
        assertEquals(15, recent.statuses.size());
        for (int k = 0; k < 15; k++) assertEquals(k == 6 || k == 13 ? 2 : 1, recent.statuses.get(k).viewType);
        View ad = recent.recyclerView.getChildAt(6);
        // The ad cell spans the grid's full width and keeps its ad container invisible.
        assertEquals(recent.recyclerView.getWidth(), ad.getWidth());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.layoutFbNativeContainer).getVisibility());
        // Index 7 is the first status after the ad and the seventh file, sg.jpg, so tapping past
        // an ad cell opens the right status.
        assertEquals("sg.jpg", tap(recent, 7).statusModel.fileName);
    }
}
