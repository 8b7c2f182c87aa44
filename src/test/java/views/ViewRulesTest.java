/*
 * Checks ErrorLayout's visible states, its connection message links and its retry listener on a
 * Robolectric activity, plus the View overloads of a ViewPagerAdapter subclass. JUnit builds a
 * fresh instance for each test, so each test starts from a new layout, and shown() reads a whole
 * state as one array.
 */
package views;

import static android.view.Gravity.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import view.pager.ViewPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ErrorLayout error = new ErrorLayout(activity);

    int[] shown() {
        // The order is layout, title, message and retry visibility, then the container's gravity;
        // the expected arrays follow it.
        return new int[]{error.getVisibility(), error.titleView.getVisibility(), error.messageView.getVisibility(),
                error.retryButton.getVisibility(), ((FrameLayout.LayoutParams) error.errorContainer.getLayoutParams()).gravity};
    }

    @Test
    public void errorTellsOfTheConnectionAndItsLinksOpenSettings() {
        error.setError();
        assertEquals("Something went wrong", error.titleView.getText().toString());
        // With no active network set, setErrorTop titles the layout No internet connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        error.setErrorTop();
        assertEquals("No internet connection", error.titleView.getText().toString());
        assertArrayEquals(new int[]{VISIBLE, VISIBLE, VISIBLE, VISIBLE, CENTER_HORIZONTAL | TOP}, shown());
        Spanned message = (Spanned) error.messageView.getText();
        List<String> opened = new ArrayList<>();
        // Clicks each clickable span in span order and records the action it started: network
        // operator settings first, then Wi-Fi settings.
        for (ClickableSpan link : message.getSpans(0, message.length(), ClickableSpan.class)) {
            link.onClick(error.messageView);
            opened.add(shadowOf(activity).getNextStartedActivity().getAction());
        }
        assertEquals(List.of(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, Settings.ACTION_WIFI_SETTINGS), opened);
    }

    @Test
    public void titleOnlyFormsHideMessageAndRetryUntilTheNextError() {
        error.setError();
        error.setErrorOnlyTitle("No videos");
        assertEquals("No videos", error.titleView.getText().toString());
        // A title-only form after a full error hides the message and retry and centres the
        // container.
        assertArrayEquals(new int[]{VISIBLE, VISIBLE, GONE, GONE, CENTER}, shown());
        error.setErrorNoContentTop("Nothing yet");
        assertArrayEquals(new int[]{VISIBLE, VISIBLE, GONE, GONE, CENTER_HORIZONTAL | TOP}, shown());
        error.hideError();
        assertEquals(GONE, error.getVisibility());
        error.setError();
        // The next setError brings the message and retry back and recentres the container, so
        // title-only forms don't stick.
        assertArrayEquals(new int[]{VISIBLE, VISIBLE, VISIBLE, VISIBLE, CENTER}, shown());
    }

    @Test
    public void retryReachesTheListenerSetLast() {
        error.setError();
        // A click before any listener is set must not throw.
        error.retryButton.performClick();
        int[] taps = new int[2];
        error.setOnRetryButtonClickListener(v -> taps[0]++);
        error.setOnRetryButtonClickListener(v -> taps[1]++);
        error.retryButton.performClick();
        // Only the second listener counted, so setting a listener replaces the previous one.
        assertArrayEquals(new int[]{0, 1}, taps);
    }

    @Test
    public void pagerAdapterHandsPagesToItsViewOverloads() {
        List<Object> removed = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter() {
            public int getCount() {
                return 1;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object createItem(View container, int position) {
                return error;
            }

            public void removeItem(View container, int position, Object object) {
                removed.add(object);
            }
        };
        FrameLayout pager = new FrameLayout(activity);
        // Calls the View-container overloads directly; the object removed must be the very one
        // created.
        adapter.removeItem(pager, 0, adapter.createItem(pager, 0));
        assertEquals(List.of(error), removed);
    }
}
