/*
 * Holds app-wide state reached through the static instance set in onCreate: the URLs built from
 * the api_url string, the API key, the share text, the one AppPreferences, and the lists for
 * native ads and their listeners. onCreate must run before any static URL, getApiKey() or
 * getInstance() is read, since all of them are null until then. cacheList sends a GET through
 * VideoApiClient and saves a body that parses as a JSON array into preferences, as languages or as
 * categories depending on its flag.
 */
package app;

import android.app.Application;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ncrypt.fullscreen.video.status.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.data.AppPreferences;
import app.data.VideoApiClient;

/**
 * The application: the server addresses, the one AppPreferences every screen reads, and the
 * app-wide ad state.
 */
public class CustomApp extends Application {

    /**
     * Assigned only in onCreate, so getInstance() returns null to anything that runs before the
     * application is created.
     */
    public static CustomApp instance;

    /**
     * All of these except apiUrlSuffix stay null until onCreate builds them by plain
     * concatenation, so api_url must end with a path separator for the suffixes to form proper
     * paths.
     */
    public static String configUrl, apiBaseUrl, apiUrlSuffix = "", exploreBaseUrl, privacyPolicyUrl, termsOfUseUrl;
    public static String shareSubject, shareText;
    public static String apiKey;

    public AppPreferences preferences;
    /**
     * Native ads ready to show; the ad service is a stand-in that never fills it.
     */
    public ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Listeners are only ever added in this class; nothing here removes them or calls them.
     */
    public ArrayList<AdsLoadedListener> adsLoadedListeners = new ArrayList<>();
    public ArrayList<RefreshListener> refreshListeners = new ArrayList<>();
    /**
     * No purchase makes the app ad-free here, so it answers the unpaid state.
     */
    public AdState adConfig = new AdState();

    public static CustomApp getInstance() {
        return instance;
    }

    /**
     * The value every request carries as "oklol".
     */
    public static String getApiKey() {
        return apiKey;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built first in onCreate so getPreferences() never hands out null once the application
        // exists.
        preferences = new AppPreferences(this);

        // The server's address is a setting (res/values/config.xml).
        String server = getString(R.string.api_url);
        // Each address is the server string plus a fixed suffix, so changing api_url moves config,
        // API, explore and legal pages together.
        configUrl = server + "config.json";
        apiBaseUrl = server + "api/";
        exploreBaseUrl = server + "explore/";
        privacyPolicyUrl = server + "privacy.html";
        termsOfUseUrl = server + "terms.html";
        apiKey = getString(R.string.api_key);
        shareSubject = getString(R.string.app_name);
        // The text names the app and its store page for this package, so a renamed package changes
        // the shared link automatically.
        shareText = "Watch and share short video statuses with " + getString(R.string.app_name) + ": "
                + "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    public void fetchLanguages() {
        cacheList(VideoApiClient.languagesPath(), true);
    }

    /**
     * Caches a list the server answers as a JSON array: the languages (for the language button
     * and the upload form), or else the categories (for the upload form).
     */
    public void cacheList(String path, final boolean languages) {
        VideoApiClient.get(path, null, new e.f.a.a.u() {
            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void a(int statusCode, g.a.a.a.d_2[] headers, String responseString) {
                try {
                    // Parsed only to validate: a body that isn't a JSON array throws here, nothing
                    // is saved, and the earlier cached value stays in preferences.
                    new JSONArray(responseString.trim());
                    // The trimmed text, not the parsed array, is what gets stored, so readers must
                    // parse it again.
                    if (languages) preferences.saveLanguageRes(responseString.trim());
                    else preferences.saveCategoryRes(responseString.trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UnifiedNativeAd getNativeAd() {
        // Hands each ad out once by removing it from the front; an empty list yields null instead
        // of throwing.
        return nativeAds.isEmpty() ? null : nativeAds.remove(0);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.add(listener);
    }

    public void registerRefreshListener(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public interface AdsLoadedListener {
        void onAdsLoaded();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public static class AdState {
        public boolean isAdFree() {
            return false;
        }
    }
}
