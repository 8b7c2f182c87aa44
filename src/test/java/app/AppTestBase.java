/*
 * Gives every test its own copy of the seed files in a new temp directory, served by an ApiServer
 * on the port taken from the app's api_url string. It also resets static fields that would
 * otherwise carry data from one test into the next. Subclasses then use logIn to store a seed
 * user's login, startNext to follow activity launches, and idleUntil or idleFor to drive the main
 * looper while server answers arrive on other threads. The server starts in the @Before method and
 * is stopped in @After, so a test that restarts it must leave this field holding the running
 * instance.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import apiserver.ApiServer;
import app.data.AppHelper;
import app.data.AppPreferences;
import app.data.EventPoster;
import app.data.FavoritesDatabase;
import app.data.VideoApiClient;
import app.event.EventBus;
import cn.jzvd.JZVideoPlayer;

/**
 * Serves a fresh copy of the seed data with the API stand-in at the address the app's setting
 * names, and clears the app's static state, for each test.
 */
public abstract class AppTestBase {

    /**
     * Subclasses may replace this after stopping it, to bring the API back on the same port;
     * stopServer stops whichever instance the field holds then.
     */
    public ApiServer server;
    /**
     * Temp copy the server reads from; tests may write or overwrite files here without touching
     * the checked-in seed.
     */
    public File dataDir;

    @Before
    public void startServer() throws IOException {
        // Statics outlive the application Robolectric makes for each test.
        AppPreferences.prefs = null;
        // Built after prefs is cleared, so the preferences object works against this test's
        // application.
        CustomApp.getInstance().preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        FavoritesDatabase.database = null;
        // Cleared so ids recorded by an earlier test don't count as already sent in this one.
        VideoApiClient.likedIds.clear();
        VideoApiClient.viewedIds.clear();
        AppHelper.languageId = 0;
        AppHelper.cachedVideos.clear();
        // A fresh bus drops subscribers registered during earlier tests.
        EventPoster.bus = new EventBus();
        JZVideoPlayer.J();
        dataDir = Files.createTempDirectory("seed").toFile();
        copySeed(dataDir.toPath());
        // Only the port of api_url is used; binding the server to it lets the app's URL reach it
        // unchanged.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort();
        server = new ApiServer(port, dataDir);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Saves a seed user as the app's login does with the server's answer.
     */
    public void logIn(int userId) throws Exception {
        // Reads users.json from this test's copy, so changes made to dataDir earlier in the test
        // are seen.
        JSONArray users = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "users.json").toPath())));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            // Every entry with a matching id is saved; an unknown id saves nothing and raises no
            // error.
            if (user.getInt("id") != userId) continue;
            // An empty image stays empty; otherwise it becomes a full URL, e.g. u2.png becomes the
            // api_url followed by media/u2.png.
            String image = user.getString("image").isEmpty() ? "" : RuntimeEnvironment.getApplication().getString(R.string.api_url) + "media/" + user.getString("image");
            JSONArray values = new JSONArray()
                    .put(new JSONObject().put("name", "id").put("value", userId))
                    .put(new JSONObject().put("name", "name").put("value", user.getString("name")))
                    .put(new JSONObject().put("name", "image").put("value", image))
                    .put(new JSONObject().put("name", "key").put("value", user.getString("key")));
            CustomApp.getInstance().getPreferences().saveLoginInfo(values);
        }
    }

    public static void copySeed(Path target) throws IOException {
        // Resolved against the process working directory.
        Path seed = new File("stubs/apiserver/seed").toPath();
        try (Stream<Path> files = Files.walk(seed)) {
            // Files.walk yields the seed root first and each directory before its contents, so
            // directories exist before files are copied into them.
            for (Path from : (Iterable<Path>) files::iterator) {
                // Keeps the same layout under target, e.g. seed/media/x.png lands at
                // target/media/x.png.
                Path to = target.resolve(seed.relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds; requests answer on other threads meanwhile.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs everything queued on the main looper, including callbacks that server
            // answers posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A short sleep lets the other threads make progress before the condition is
                // checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The drawable is a fetched image, not a placeholder resource. */
    public static boolean fetched(Drawable d) {
        // Robolectric records -1 as the source resource id for drawables not built from a
        // resource, so a bitmap loaded over the network passes and a placeholder from res fails.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
    }

    public static void idleFor(long millis) {
        // Advances the paused main looper's clock and runs the tasks that fall due, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the activity the given one asked to start, as Android would.
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // Takes the next started intent off the shadow's queue, so a second call sees the launch
        // after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The same intent is passed, so the new activity sees the extras the caller set.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
