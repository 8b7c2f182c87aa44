/*
 * Lists, saves and shares status media files, reading either the com.whatsapp statuses folder or a
 * saved-status folder on external storage. loadStatuses fills a caller's list with image and video
 * entries sorted by modification time and inserts the shared ad placeholder at fixed intervals.
 * saveStatus and isStatusSaved match files by name in the saved folder, while the share and open
 * helpers launch intents and report problems through one shared toast.
 */
package app.statussaver.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.CustomApp;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import statussaver.ModelWhatsAppStatus;

public class StatusFiles {

    /**
     * Only the most recent toast is kept so showToast can cancel it before showing a new one.
     */
    public static Toast toast;
    /**
     * A single instance inserted many times, so the same object appears at each ad position in a
     * loaded list.
     */
    public static final ModelWhatsAppStatus adPlaceholder = new ModelWhatsAppStatus(2);


    /**
     * Unlike the helper of the same name in VideoShare, this one checks only when source is 1.
     */
    public static boolean ensureWhatsAppInstalled(Activity context, int source) {
        try {
            if (source == 1) {
                if (!isPackageInstalled(context, "com.whatsapp")) {
                    showToast(context, "Install WhatsApp first");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the path only; the folder is not created or checked here.
     */
    public static File getWhatsAppStatusDir() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator
                + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses";
        return new File(dirPath);
    }

    /**
     * Decided only from the file name's extension; a name with no known extension gives null and
     * so false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only whether a file with the same name exists in the saved folder; content is not
     * compared.
     */
    public static boolean isStatusSaved(ModelWhatsAppStatus status) {
        try {
            File origin = new File(status.filePath);
            File target = new File(getSavedStatusDir() + File.separator + origin.getName());
            return target.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Any exception from starting the launch intent is caught and shown as the install toast.
     */
    public static void openWhatsApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Install WhatsApp first");
        }
    }

    public static void shareToWhatsApp(Context context, ModelWhatsAppStatus status) {
        Uri uri = FileProvider.getUriForFile(context,
                "com.ncrypt.fullscreen.video.status.provider", new File(status.filePath));

        // File type 102 is the video type set by loadStatuses; any other value is shared as an
        // image.
        String mime = status.fileType == 102 ? "video/*" : "image/*";
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setType(mime);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, CustomApp.shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, CustomApp.shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A missing receiver is ignored with no message.
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Asks the media scanner to index the file; its callback does nothing.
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
     * Creates the folder when absent and returns null if that fails; an existing path is returned
     * as is.
     */
    public static File getSavedStatusDir() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator
                + "StatusJoy" + File.separator + "Saved WhatsApp Status" + File.separator;
        File dir = new File(dirPath);
        if (dir.exists() || dir.isDirectory()) {
            return dir;
        }
        return dir.mkdirs() ? dir : null;
    }

    /**
     * Source 1012 reads the live statuses folder and any other value reads the saved folder; the
     * list is cleared first, so it holds only this load's entries.
     */
    public static void loadStatuses(int source, ArrayList<ModelWhatsAppStatus> targetContainer) {
        targetContainer.clear();
        File sourceDir = null;
        try {
            if (source == 1012) {
                sourceDir = getWhatsAppStatusDir();
            } else {
                sourceDir = getSavedStatusDir();
            }

            // A missing folder leaves the list empty.
            if (!sourceDir.exists() || !sourceDir.isDirectory()) return;

            File[] files = sourceDir.listFiles();
            // Order follows the LastModifiedFileComparator field, so list positions track file
            // modification time.
            Arrays.sort(files, LastModifiedFileComparator.c);

            // The last argument counts the media files only: the status's page in the details
            // screen, which drops the placeholders.
            int media = 0;
            // Files that are neither image nor video are skipped but still pass through the
            // placeholder check below.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (isImageFile(file.getAbsolutePath())) {
                    targetContainer.add(new ModelWhatsAppStatus(101, file.getAbsolutePath(),
                            file.getName(), 1, media++));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    targetContainer.add(new ModelWhatsAppStatus(102, file.getAbsolutePath(),
                            file.getName(), 1, media++));
                }

                // ad placeholder after the sixth entry, then after every seventh
                if (targetContainer.size() == 6) {
                    targetContainer.add(adPlaceholder);
                } else if (targetContainer.size() > 3 && (targetContainer.size() - 6) % 7 == 0) {
                    targetContainer.add(adPlaceholder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context shows nothing.
     */
    public static void showToast(Context context, String text) {
        if (context == null) return;
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Uses the origin's file name in the saved folder and returns that target once the call with
     * origin and target returns; any exception gives null.
     */
    public static File saveStatus(ModelWhatsAppStatus status) {
        try {
            File origin = new File(status.filePath);

            File target = new File(getSavedStatusDir() + File.separator + origin.getName());
            i.a.a.a.a_2.b(origin, target);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same intent as shareToWhatsApp without a target package, shown through the system chooser.
     */
    public static void shareStatus(Context context, ModelWhatsAppStatus status) {
        Uri uri = FileProvider.getUriForFile(context,
                "com.ncrypt.fullscreen.video.status.provider", new File(status.filePath));

        String mime = status.fileType == 102 ? "video/*" : "image/*";
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mime);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, CustomApp.shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, CustomApp.shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
    }
}
