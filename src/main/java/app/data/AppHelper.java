/*
 * Static helpers the screens share, with app-wide state kept in static fields. The logged-in user
 * lives in preferences as a JSON array of name/value pairs, which toObject flattens for
 * getLoggedInUser and which updateLoggedInUser rewrites in place. The server config is the saved
 * update response, parsed afresh by getConfig for every flag getter, so a missing key or
 * unreadable text falls back to each getter's default. buildRequestUrl picks a VideoApiClient path
 * by tab from a ModelLoadingHelper's page and filters, and cacheVideos keeps per-tab copies for
 * other screens to page through.
 */
package app.data;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.belrerix.core.LoginActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.CustomApp;
import app.statussaver.ui.StatusFiles;
import pojo.ModelLoadingHelper;
import pojo.ModelPromoBanner;
import pojo.ModelVideos;
import pojo.UserModel;

/**
 * Static helpers the screens share: the logged-in user, the saved config, request paths by tab,
 * permissions, files and small formatting.
 */
public class AppHelper {

    /**
     * The language the feeds of tabs 1, 10 and 2 ask for; 0 is all languages.
     */
    public static int languageId = 0;
    /**
     * Tab taps since the main screen was created.
     */
    public static int counter = 0;
    /**
     * One shared instance of type 3, so every list that holds it holds the very same object.
     */
    public static final ModelVideos loadingItem = new ModelVideos(3);

    /**
     * Keyed by tab number; a tab that was never cached gives null from getCachedVideos, so callers
     * must check.
     */
    public static HashMap<Integer, ArrayList<ModelVideos>> cachedVideos = new HashMap<>();

    public static void showToast(Context context, String text) {
        StatusFiles.showToast(context, text);
    }

    public static void handleTabClick(Activity activity) {
        counter++;
    }

    /**
     * Caches the categories the upload form lists.
     */
    public static void cacheCategories(Activity activity) {
        // Passes false so cacheList stores the answer as categories rather than languages.
        CustomApp.getInstance().cacheList(VideoApiClient.categoriesPath(), false);
    }

    /**
     * Caches the languages the language button and the upload form list.
     */
    public static void cacheLanguages(Activity activity) {
        CustomApp.getInstance().fetchLanguages();
    }

    /**
     * The user saved at login: the "values" array of name/value pairs the server answered.
     */
    public static UserModel getLoggedInUser() {
        // Null login info means nobody is logged in, and null comes back without any parsing.
        String info = CustomApp.getInstance().getPreferences().getLoginInfo();
        if (info == null) return null;
        try {
            // getInt throws when "id" is absent, which ends in null; the other fields fall back to
            // empty strings through optString.
            JSONObject values = toObject(new JSONArray(info));
            UserModel user = new UserModel();
            user.userId = values.getInt("id");
            user.username = values.optString("name");
            user.imageUrl = values.optString("image");
            user.key = values.optString("key");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void updateLoggedInUser(String name, String image) {
        String info = CustomApp.getInstance().getPreferences().getLoginInfo();
        if (info == null) return;
        try {
            // Each pair is edited in place and the whole array saved back, so fields such as id
            // and key are kept unchanged.
            JSONArray array = new JSONArray(info);
            for (int i = 0; i < array.length(); i++) {
                JSONObject pair = array.getJSONObject(i);
                // Only the pairs named name and image change; if either pair is missing it is not
                // added.
                if (pair.getString("name").equals("name")) pair.put("value", name);
                if (pair.getString("name").equals("image")) pair.put("value", image);
            }
            CustomApp.getInstance().getPreferences().saveLoginInfo(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, [{"name":"id","value":7},{"name":"name","value":"a"}] becomes
     * {"id":7,"name":"a"}; a repeated name keeps its last value because put overwrites.
     */
    public static JSONObject toObject(JSONArray pairs) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length(); i++) {
            object.put(pairs.getJSONObject(i).getString("name"), pairs.getJSONObject(i).get("value"));
        }
        return object;
    }

    /**
     * True when a user is logged in; otherwise opens the login screen and returns false.
     */
    public static boolean ensureLoggedIn(Activity activity) {
        if (CustomApp.getInstance().getPreferences().isLoggedIn()) return true;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // The slide-up transition applies to the login screen just started, over the calling
        // screen.
        activity.overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        return false;
    }

    /**
     * The server path of a list tab's page; tab 5 (liked) is read from FavoritesDatabase instead.
     */
    public static String buildRequestUrl(int tab, ModelLoadingHelper helper) {
        // For example, tab 7 with categoryId 5 and page 2 gives categoryStatusesPath(5, 2); any
        // tab not listed falls to the random feed, which takes only the page.
        int page = helper.page;
        switch (tab) {
            case 10:
                return VideoApiClient.allCreatedPath(languageId, page);
            case 2:
                return VideoApiClient.statusDownloadsPath(languageId, page);
            case 3:
                return VideoApiClient.userStatusesPath(helper.otherUserId, page);
            case 4:
                // Tabs 4 and 6 need a logged-in user, because getLoggedInUser's result is
                // dereferenced directly.
                return VideoApiClient.myStatusesPath(getLoggedInUser().userId, page);
            case 6:
                return VideoApiClient.followStatusesPath(getLoggedInUser().userId, page);
            case 7:
                return VideoApiClient.categoryStatusesPath(helper.categoryId, page);
            case 8:
                return VideoApiClient.searchStatusesPath(page, helper.query);
            default:
                return VideoApiClient.randomVideosPath(page);
        }
    }

    /**
     * The profile tabs: 3 another user's videos, 4 one's own, 5 the liked ones.
     */
    public static boolean isProfileTab(int tab) {
        return tab == 3 || tab == 4 || tab == 5;
    }

    /**
     * Keeps a copy, so the details screen pages on its own list.
     */
    public static void cacheVideos(int tab, ArrayList<ModelVideos> videos) {
        cachedVideos.put(tab, new ArrayList<>(videos));
    }

    public static ArrayList<ModelVideos> getCachedVideos(int tab) {
        return cachedVideos.get(tab);
    }

    public static JSONObject getConfig() {
        try {
            // Unparsable saved text yields an empty object, so every getter below returns its own
            // default.
            return new JSONObject(CustomApp.getInstance().getPreferences().getUpdateRes());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean isLatestTabVisible() {
        // A config without "latest_tab" reads as false, keeping the tab hidden.
        return getConfig().optBoolean("latest_tab");
    }

    public static int getMaxUploadCount() {
        // Defaults to 3 uploads per hour when the config lacks the key.
        return getConfig().optInt("max_upload_per_hour", 3);
    }

    public static boolean isPromoBannerVisible() {
        return getConfig().optJSONObject("promo") != null;
    }

    public static ModelPromoBanner getPromoBanner() {
        JSONObject promo = getConfig().optJSONObject("promo");
        // No promo object gives null, the same case isPromoBannerVisible reports as false; missing
        // fields become empty strings.
        if (promo == null) return null;
        ModelPromoBanner banner = new ModelPromoBanner();
        banner.imageUrl = promo.optString("image");
        banner.actionUrl = promo.optString("url");
        banner.title = promo.optString("title");
        banner.description = promo.optString("description");
        banner.buttonColor = promo.optString("button_color");
        return banner;
    }

    /**
     * Offers the store listing when the saved config names a newer version than this one.
     */
    public static void showUpdateDialog(final Activity activity, String updateRes) throws Exception {
        // Empty or null text returns before parsing; any other malformed JSON throws to the
        // caller.
        if (TextUtils.isEmpty(updateRes)) return;
        JSONObject update = new JSONObject(updateRes).optJSONObject("update");
        long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        // For example, a config version_code of 12 with 11 installed shows the dialog; 11, or a
        // missing code read as 0, returns quietly.
        if (update == null || update.optInt("version_code") <= installed) return;
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage(update.optString("message"))
                .setPositiveButton("Update", (dialog, which) -> openOwnStoreListing(activity))
                .setNegativeButton("Later", null)
                .show();
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void showInterstitialAd(Context context) {
        // A new ad object is made on every call; it is shown from the listener's d method, not by
        // the caller.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.google_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void d() {
                ad.show();
            }
        });
        ad.loadAd(buildAdRequest());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * True when storage may be written; otherwise asks for it and the activity's
     * onRequestPermissionsResult gets requestCode.
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The read permission is asked for together with write, so one dialog covers both.
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /**
     * Where a downloaded video is kept, or null when the folder can't be made.
     */
    public static File getVideoFile(ModelVideos video) {
        File dir = new File(Environment.getExternalStorageDirectory(), "StatusJoy" + File.separator + "Videos");
        // mkdirs is tried only when the folder is missing; its failure returns null, so callers
        // must check before writing.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return new File(dir, "status_" + video.videoId + ".mp4");
    }

    public static File getTempVideoFile(ModelVideos video) {
        File file = getVideoFile(video);
        // The same path with ".part" appended, e.g. status_42.mp4.part for id 42, and null when
        // the folder can't be made.
        return file == null ? null : new File(file.getPath() + ".part");
    }

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(activity, "No app can open this link");
        }
    }

    public static void openOwnStoreListing(Activity activity) {
        try {
            // The market scheme needs a store app to handle it; without one the store's web page
            // is opened through openUrl instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, CustomApp.shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, CustomApp.shareText);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * 999 stays as it is, 1234 gives 1.2K, 5600000 gives 5.6M.
     */
    public static String formatCompactNumber(long number) {
        if (number < 1000) return String.valueOf(number);
        // exp counts groups of three digits: 1234 gives a log ratio near 1.03, so exp is 1 and the
        // unit is K.
        int exp = (int) (Math.log(number) / Math.log(1000));
        // 999950 would round to "1000.0K": take the next unit
        if (number / Math.pow(1000, exp) >= 999.95) exp++;
        // Locale.US keeps the decimal point a dot on every device; for example 5600000 divides to
        // 5.6 with exp 2, picking 'M'.
        return String.format(Locale.US, "%.1f%c", number / Math.pow(1000, exp), "KMBT".charAt(exp - 1));
    }

    public static int dpToPx(int dp, Context context) {
        // For example, 16dp at density 2.5 gives 40px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPlaceholderColor(int position) {
        int[] colors = {R.color.placeholder_color_1, R.color.placeholder_color_2, R.color.placeholder_color_3,
                R.color.placeholder_color_4};
        // Returns a color resource id, cycling through four: position 5 gives the second.
        return colors[position % colors.length];
    }

    public static int getFlowColor(int position) {
        int[] colors = {R.color.flow_color_1, R.color.flow_color_2, R.color.flow_color_3, R.color.flow_color_4,
                R.color.flow_color_5};
        // Five resource ids here, so position 7 gives the third.
        return colors[position % colors.length];
    }
}
