/*
 * Shares a downloaded video file by building a FileProvider URI for it and launching a send
 * intent, either through the system chooser or aimed straight at the com.whatsapp package.
 * shareVideo first asks the media scanner to index the file, then picks the action from an integer
 * target. The remaining helpers check whether a package is installed and show a toast when it is
 * needed but absent.
 */
package app.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.CustomApp;

import java.io.File;

import pojo.ModelVideos;

public class VideoShare {
    /**
     * Null arguments return early and any exception is printed rather than thrown; the completion
     * callback does nothing.
     */
    public static void scanMedia(Context context, File mediaFile) {
        if (context == null || mediaFile == null) {
            return;
        }
        try {
            MediaScannerConnection.scanFile(context, new String[]{mediaFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target 1 ends after scanning, 2 opens a chooser, 3 sends to com.whatsapp; any other value
     * scans and builds the URI but starts nothing.
     */
    public static void shareVideo(Activity context, ModelVideos video, int target) {
        File file = AppHelper.getVideoFile(video);
        if (file == null) return;

        scanMedia(context, file);
        // Built before the target check, so it is created even for target 1.
        Uri videoUri = FileProvider.getUriForFile(context,
                "com.ncrypt.fullscreen.video.status.provider", file);

        // target 1 only saves the file, nothing to share
        if (target == 1) return;
        if (target == 2) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, CustomApp.shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, CustomApp.shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            // Lets the receiving app read the content URI without storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
        } else if (target == 3) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, CustomApp.shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, CustomApp.shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                AppHelper.showToast(context, "WhtasApp not installed in your device");
            }
        }
    }

    /**
     * Only source 3 is checked; every other source, and any exception during the check, returns
     * true.
     */
    public static boolean ensureWhatsAppInstalled(Activity context, int source) {
        try {
            if (source == 3) {
                if (!isPackageInstalled(context, "com.whatsapp")) {
                    AppHelper.showToast(context, "Install WhatsApp first");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A missing package gives false; an installed but disabled one also gives false through the
     * enabled flag.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
