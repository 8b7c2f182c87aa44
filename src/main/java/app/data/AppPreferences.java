/*
 * Wraps one private SharedPreferences file, "app_pref_new", held in a static field that the first
 * constructor call opens and every instance then shares. Each save method opens an editor, writes
 * a single key and applies it, and each getter reads that key back with a fixed default. Login
 * state is not stored as a flag: it is inferred from whether the login JSON string exists.
 * recordUploadDate pairs a stored hour stamp with the upload counter, resetting the counter when a
 * later hour is seen.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class AppPreferences {
    /**
     * Static, so all instances share one handle; any method called before some instance has been
     * constructed dereferences null and throws NullPointerException.
     */
    public static SharedPreferences prefs;
    /**
     * Replaced by every save call that uses it and never read back, so it holds only the most
     * recent editor.
     */
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        // Only the first construction opens the file; the Context passed to later constructions is
        // ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("app_pref_new", Context.MODE_PRIVATE);
        }
    }

    public void saveCategoryRes(String categoryRes) {
        editor = prefs.edit();
        editor.putString("cat_res", categoryRes);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new value.
        editor.apply();
    }

    public String getCategoryRes() {
        return prefs.getString("cat_res", null);
    }

    public void saveLanguageRes(String languageRes) {
        editor = prefs.edit();
        editor.putString("language_res", languageRes);
        editor.apply();
    }

    public String getLanguageRes() {
        return prefs.getString("language_res", null);
    }

    public void saveUpdateRes(String updateRes) {
        editor = prefs.edit();
        editor.putString("update_res", updateRes);
        editor.apply();
    }

    public String getUpdateRes() {
        // Defaults to "" rather than null like the other string getters, so an unset value and a
        // saved empty string read the same.
        return prefs.getString("update_res", "");
    }

    public void saveLoginInfo(JSONArray arrayInfo) {
        editor = prefs.edit();
        // Stores the array's JSON text; getLoginInfo returns that text, not a JSONArray.
        editor.putString("login_info_new", arrayInfo.toString());
        editor.apply();
    }

    public void clearLoginInfo() {
        editor = prefs.edit();
        editor.remove("login_info_new");
        editor.apply();
    }

    public String getLoginInfo() {
        return prefs.getString("login_info_new", null);
    }

    public boolean isLoggedIn() {
        // True whenever the key exists, even for an empty array "[]"; only clearLoginInfo makes
        // this false again.
        return getLoginInfo() != null;
    }

    public boolean isNotificationEnabled() {
        // Defaults to true, so notifications count as on until they are explicitly disabled.
        return prefs.getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean bool) {
        editor = prefs.edit();
        editor.putBoolean("notification_enabled", bool);
        editor.apply();
    }

    public int getAppRateCount() {
        return prefs.getInt("app_rate_count", 0);
    }

    public void saveAppRateCount(int rateCounter) {
        editor = prefs.edit();
        editor.putInt("app_rate_count", rateCounter);
        editor.apply();
    }

    public void saveShareAppDialogCount(int count) {
        editor = prefs.edit();
        editor.putInt("share_app_dialog_count", count);
        editor.apply();
    }

    public int getShareAppDialogCount() {
        return prefs.getInt("share_app_dialog_count", 0);
    }

    public void saveShareDialogDateCount(long count) {
        editor = prefs.edit();
        editor.putLong("share_dialog_date_count", count);
        editor.apply();
    }

    public long getShareDialogDateCount() {
        return prefs.getLong("share_dialog_date_count", 0);
    }

    /**
     * Only ever writes true; within this class, saveBoolean("rate_button_click", false) is the
     * only way to reset it.
     */
    public void setRateButtonClicked() {
        editor = prefs.edit();
        editor.putBoolean("rate_button_click", true);
        editor.apply();
    }

    public boolean isRateButtonClicked() {
        return prefs.getBoolean("rate_button_click", false);
    }

    public void saveAppRateThreshold(int appRateThreshold) {
        editor = prefs.edit();
        editor.putInt("app_rate_threshold", appRateThreshold);
        editor.apply();
    }

    public int getAppRateThreshold() {
        return prefs.getInt("app_rate_threshold", 0);
    }

    public void saveDateCountRater(long dateCountRater) {
        editor = prefs.edit();
        editor.putLong("date_count_rater", dateCountRater);
        editor.apply();
    }

    public long getDateCountRater() {
        return prefs.getLong("date_count_rater", 0);
    }

    public void saveBoolean(String key, boolean status) {
        editor = prefs.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    /**
     * Defaults to false, so reading "notification_enabled" through this method gives false when
     * unset, while isNotificationEnabled gives true.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setInstallApi() {
        editor = prefs.edit();
        editor.putBoolean("install_api", true);
        editor.apply();
    }

    public boolean isInstallApi() {
        return prefs.getBoolean("install_api", false);
    }


    public void saveUploadCount(int count) {
        // Chains its own editor and leaves the editor field untouched.
        prefs.edit().putInt("upload_count", count).apply();
    }

    public int getUploadCount() {
        return prefs.getInt("upload_count", 0);
    }

    /**
     * The pattern yields a ten-digit stamp of year, month, day and hour that fits in an int and
     * grows with time, so a numeric comparison orders hours correctly and the count resets at most
     * once per clock hour.
     */
    public void recordUploadDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
        Date date = new Date();
        int dt = Integer.parseInt(dateFormat.format(date));
        // On the first call the stored stamp defaults to 0, so any current stamp is larger and the
        // count is reset.
        if (dt > getDateToUpload()) {
            DebugLog.log("MyUploadDate", "Seted : " + dt);
            // The count is cleared before the new stamp is stored; both are separate asynchronous
            // writes.
            saveUploadCount(0);
            prefs.edit().putInt("date_to_upload", dt).apply();
        } else {
            DebugLog.log("MyUploadDate", "Seted Not Required : " + dt);
        }
    }

    public int getDateToUpload() {
        return prefs.getInt("date_to_upload", 0);
    }

}
