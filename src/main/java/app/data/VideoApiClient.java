/*
 * Wraps a single shared asynchronous HTTP client for the app's backend and builds the relative
 * paths of its endpoints. The get and post methods escape spaces, add the key parameter, prefix
 * the base URL, append the suffix and hand the call to the client returned by getClient. addView,
 * addLike and recordDownload post a video id and only log the reply; the first two use in-memory
 * id lists so each video is sent at most once per process. exploreJsonPath and uploadVideoPath
 * differ from the other builders by returning full URLs instead of paths for get or post.
 */
package app.data;

import app.CustomApp;

import com.loopj.android.http.RequestParams;

import e.f.a.a.q;
import e.f.a.a.u;

import java.util.ArrayList;

import pojo.ModelVideos;

public class VideoApiClient {

    /**
     * One client shared by get, post and the download task in VideoDownloader.
     */
    public static e.f.a.a.a_2 client = new e.f.a.a.a_2();
    /**
     * Ids already liked in this process; never cleared, so the list lasts until the process ends.
     */
    public static ArrayList<Integer> likedIds = new ArrayList<>();
    public static ArrayList<Integer> viewedIds = new ArrayList<>();

    /**
     * Only spaces are escaped; for example searchStatusesPath(1, "my cat") becomes
     * "status/by/query/created/0/1/my%20cat" before the base URL and suffix are added. A null
     * params gets a fresh object so the key can always be added.
     */
    public static q get(String url, RequestParams params, e.f.a.a.c_2 responseHandler) {
        url = url.replaceAll(" ", "%20");
        if (params == null) {
            params = new RequestParams();
        }

        DebugLog.log("myUrl", CustomApp.apiBaseUrl + url + CustomApp.apiUrlSuffix);

        // Every get and every post carries "oklol" with the value of CustomApp.getApiKey().
        params.put("oklol", CustomApp.getApiKey());
        return getClient().a(CustomApp.apiBaseUrl + url + CustomApp.apiUrlSuffix,
                params, responseHandler);
    }

    /**
     * Runs the same two configuration calls on the shared client each time before returning it, so
     * every request goes out with those settings.
     */
    public static e.f.a.a.a_2 getClient() {
        client.a(1, 5000);
        client.a(true, true, true);
        return client;
    }

    /**
     * Sends one view per video per process; a null video or an id already in viewedIds returns
     * without a request.
     */
    public static void addView(final ModelVideos video) {
        if (video == null) return;

        if (viewedIds.contains(video.videoId)) return;
        else {
            // The id is recorded before the request is sent, so a failed request does not allow a
            // second attempt.
            viewedIds.add(video.videoId);
        }

        // Add view
        RequestParams params = new RequestParams();
        params.put("id", video.videoId);

        // Posts to hahaPath; the overload that receives a Throwable prints and logs it, and the
        // other logs the response text.
        VideoApiClient.post(VideoApiClient.hahaPath(), params, new u() {
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                DebugLog.log("myViewCount", String.valueOf(throwable));
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString) {
                DebugLog.log("myViewCount", responseString);
            }
        });
    }

    /**
     * For example page 3 gives "status/by/random/video/3", relative to the base URL that get and
     * post prepend.
     */
    public static String randomVideosPath(int page) {
        return "status/by/random/video/" + page;
    }

    public static String userStatusesPath(int userId, int page) {
        return "status/by/user/" + userId + "/created/0/" + page;
    }

    public static String statusDownloadsPath(int languageId, int page) {
        return "status/all/" + languageId + "/downloads/" + page;
    }

    /**
     * Returns a full URL under the explore base URL, so it is meant for a direct client call
     * rather than get or post.
     */
    public static String exploreJsonPath() {
        return CustomApp.exploreBaseUrl + "explore_statusjoy_ncrypt.json";
    }

    /**
     * Already carries the API base URL and suffix.
     */
    public static String uploadVideoPath() {
        return CustomApp.apiBaseUrl + "video/upload" + CustomApp.apiUrlSuffix;
    }

    public static String myStatusesPath(int userId, int page) {
        return "status/by/me/" + userId + "/" + page;
    }

    public static String userInfoPath(int userId, int lastPosition) {
        return "user/get/" + userId + "/" + lastPosition;
    }

    /**
     * Same preparation as get, except the key is added before logging; the request goes through
     * the client's b method instead of a.
     */
    public static q post(String url, RequestParams params, e.f.a.a.c_2 responseHandler) {
        url = url.replaceAll(" ", "%20");
        if (params == null) {
            params = new RequestParams();
        }
        params.put("oklol", CustomApp.getApiKey());

        DebugLog.log("myUrl", CustomApp.apiBaseUrl + url + CustomApp.apiUrlSuffix);
        return getClient().b(CustomApp.apiBaseUrl + url + CustomApp.apiUrlSuffix,
                params, responseHandler);

    }

    /**
     * Reports a download by posting the video id to loveVideoPath; unlike addView there is no
     * per-process list, so each call sends a request.
     */
    public static void recordDownload(final ModelVideos video) {
        if (video == null) return;

        DebugLog.log("myDownloadCount", String.valueOf(video));

        RequestParams params = new RequestParams();
        params.put("id", video.videoId);
        String path = VideoApiClient.loveVideoPath();
        DebugLog.log("myDownloadCount", path);
        DebugLog.log("myDownloadCount params", params.toString());
        VideoApiClient.post(path, params, new u() {
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                DebugLog.log("myDownloadCount", String.valueOf(throwable));
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString) {
                DebugLog.log("myDownloadCount", responseString);
            }
        });

    }

    public static String allCreatedPath(int languageId, int page) {
        return "status/all/" + languageId + "/created/" + page;
    }

    public static String followingsPath(int userId) {
        return "user/followings/" + userId;
    }

    /**
     * Returns true only when a like request was sent; false means the video was null or already
     * liked in this process.
     */
    public static boolean addLike(final ModelVideos video) {
        if (video == null) return false;
        if (likedIds.contains(video.videoId)) return false;

        // Added before posting, so a later call for the same id returns false even if this request
        // fails.
        likedIds.add(video.videoId);

        // Add like
        RequestParams params = new RequestParams();
        params.put("id", video.videoId);
        VideoApiClient.post(VideoApiClient.likePath(), params, new u() {
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                DebugLog.log("myLikeCount", String.valueOf(throwable));
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString) {
                DebugLog.log("myLikeCount", responseString);
            }
        });

        return true;
    }

    public static String categoryStatusesPath(int categoryId, int page) {
        return "status/by/category/" + categoryId + "/created/0/" + page;
    }

    public static String searchStatusesPath(int page, String name) {
        return "status/by/query/created/0/" + page + "/" + name;
    }

    public static String followStatusesPath(int userId, int page) {
        return "status/by/follow/" + userId + "/0/" + page;
    }

    public static String commentListPath(int videoId) {
        return "comment/list/" + videoId;
    }

    public static String followersPath(int userId) {
        return "user/followers/" + userId;
    }

    /**
     * For example 5, 9 and "ann" give "user/follow/5/9/ann"; a space in the name is escaped later
     * by get or post.
     */
    public static String followUserPath(int userId, int otherUserId, String name) {
        return "user/follow/" + userId + "/" + otherUserId + "/" + name;
    }

    public static String categoriesPath() {
        return "category/all";
    }

    public static String commentAddPath() {
        return "comment/add";
    }

    public static String commentDeletePath() {
        return "comment/delete";
    }

    public static String commentUpdatePath() {
        return "comment/update";
    }

    public static String loveVideoPath() {
        return "video/add/love/";
    }

    public static String hahaPath() {
        return "video/add/haha";
    }

    public static String languagesPath() {
        return "language/all";
    }

    public static String likePath() {
        return "video/add/like";
    }

    public static String registerPath() {
        return "user/register";
    }

    public static String supportAddPath() {
        return "support/add";
    }

    public static String editUserPath() {
        return "user/edit";
    }

    public static String deleteVideoPath() {
        return "video/delete";
    }
}
