/*
 * Exercises the API client, the downloader and the server-side counters against the seed server,
 * and reads every result back through a real search, so each change is checked as the server
 * stored it. mondayMood is the shared probe: it searches for that title and returns the first
 * match, seed video 1.
 */
package app.data;

import static org.junit.Assert.*;

import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTestBase;
import app.CustomApp;
import g.a.a.a.d_2;
import pojo.ModelVideos;

@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest extends AppTestBase {

    // seed: 12 downloads, 140 views, 30 likes
    static ModelVideos mondayMood() {
        // VideoApiClient.get adds the API key to these params, checked below under the key oklol.
        RequestParams params = new RequestParams();
        ArrayList<ModelVideos> found = new ArrayList<>();
        VideoApiClient.get(VideoApiClient.searchStatusesPath(0, "Monday mood"), params, new e.f.a.a.u() {
            public void a(int status, d_2[] headers, String body) {
                try {
                    // Parse errors become assertion failures instead of being swallowed.
                    JsonModelParser.parseVideos(new JSONArray(body), found, -1);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }

            public void a(int status, d_2[] headers, String body, Throwable error) { }
        });
        assertEquals(CustomApp.getApiKey(), params.values.get("oklol"));
        // The answer arrives asynchronously, so the looper is driven until the parse has added a
        // video.
        idleUntil(() -> !found.isEmpty());
        assertEquals(1, found.get(0).videoId);
        return found.get(0);
    }

    @Test
    public void likesAndViewsCountOnceAProcessOnTheServer() {
        ModelVideos video = mondayMood();
        // true for the first like, false for a repeat on the same video within the process.
        assertTrue(VideoApiClient.addLike(video));
        assertFalse(VideoApiClient.addLike(video));
        VideoApiClient.addView(video);
        // The second view is not counted, as the totals below show: 141, not 142.
        VideoApiClient.addView(video);
        // Searches again on every pass until the server's stored counts pass the seed's 30 likes
        // and 140 views.
        idleUntil(() -> mondayMood().likeCount > 30 && mondayMood().viewCount > 140);
        ModelVideos now = mondayMood();
        // Downloads stay at the seed's 12, while likes and views each rose by exactly one.
        assertArrayEquals(new int[]{31, 141, 12}, new int[]{now.likeCount, now.viewCount, now.downloads});
    }

    /**
     * Records each listener callback so a test can check which fired and what they carried.
     */
    static class Recorder implements VideoDownloader.DownloadListener {
        boolean started, invalid;
        int finished, position;
        File file;
        List<Integer> progress = new ArrayList<>();

        public void onStarted() { started = true; }

        public void onProgress(int p) { progress.add(p); }

        public void onFinished() { finished++; }

        public void onDownloaded(File f, ModelVideos video, int pos) { file = f; position = pos; }

        public void onInvalidFile() { invalid = true; }
    }

    Recorder download(ModelVideos video, String media) {
        // Points the video at a file under the served media folder, which the test may have just
        // written into dataDir.
        video.videoPath = RuntimeEnvironment.getApplication().getString(R.string.api_url) + "media/" + media;
        Recorder recorder = new Recorder();
        // The 2 comes back unchanged as the position in onDownloaded.
        VideoDownloader.download(video, 2, recorder);
        // Waiting on onFinished also covers the missing-file case below, which ends without a
        // downloaded file.
        idleUntil(() -> recorder.finished > 0);
        return recorder;
    }

    @Test
    public void downloadLandsInPlaceWithRisingProgressAndIsCounted() throws Exception {
        byte[] bytes = new byte[3000000];
        // A fixed seed makes the three million bytes the same on every run.
        new Random(7).nextBytes(bytes);
        Files.write(new File(dataDir, "media/big.mp4").toPath(), bytes);
        ModelVideos video = mondayMood();
        Recorder recorder = download(video, "big.mp4");
        assertTrue(recorder.started && !recorder.invalid);
        assertEquals(AppHelper.getVideoFile(video), recorder.file);
        assertEquals(2, recorder.position);
        assertArrayEquals(bytes, Files.readAllBytes(recorder.file.toPath()));
        // The data goes to a temp file first, which must be gone once the final file is in place.
        assertFalse(AppHelper.getTempVideoFile(video).exists());
        // Progress must strictly rise, with no percentage reported twice.
        for (int i = 1; i < recorder.progress.size(); i++) assertTrue(recorder.progress.get(i) > recorder.progress.get(i - 1));
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        idleUntil(() -> mondayMood().downloads > 12);
        // The server counts the finished download: 12 becomes 13.
        assertEquals(13, mondayMood().downloads);
    }

    @Test
    public void emptyDownloadIsInvalidAndAMissingOneJustEnds() throws Exception {
        // A zero-byte file the server can serve; missing.mp4 is never created.
        new File(dataDir, "media/empty.mp4").createNewFile();
        ModelVideos video = mondayMood();
        Recorder empty = download(video, "empty.mp4"), missing = download(video, "missing.mp4");
        // Only the zero-byte file is reported invalid; neither download yields a file.
        assertArrayEquals(new boolean[]{true, false}, new boolean[]{empty.invalid, missing.invalid});
        assertTrue(empty.file == null && missing.file == null && !AppHelper.getVideoFile(video).exists());
    }
}
