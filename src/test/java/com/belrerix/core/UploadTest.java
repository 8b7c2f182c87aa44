/*
 * Exercises the upload screen against the test server. open logs in, may grant storage permission,
 * waits until Sure has stored the language and category lists, then taps the upload tab. video
 * makes a file of a given size and registers its metadata and a frame with the retriever shadow.
 * pick routes the click through MediaPickerActivity and a faked gallery result. fill and tapUpload
 * set the form and return any toast. Tests cover success, validation order, the size limit, cancel
 * and clear, and the hourly limit.
 */
package com.belrerix.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.ncrypt.fullscreen.video.status.R;

import app.AppTestBase;
import app.CustomApp;
import app.data.AppPreferences;
import app.fragment.VideoListFragment;
import net.alhazmy13.mediapicker.MediaPickerActivity;
import pojo.ModelLanguageAndCategory;
import pojo.ModelVideos;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferences prefs = CustomApp.getInstance().getPreferences();
    final String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Set by open and reused by tests that tap other tabs or start the upload screen again.
     */
    Sure sure;

    UploadVideoActivity open(boolean grant) throws Exception {
        logIn(1);
        if (grant) shadowOf(app).grantPermissions(storage);
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        // The upload tab is tapped only after both lists are stored, since tests then pick spinner
        // entries at positions 1 and 2.
        idleUntil(() -> prefs.getLanguageRes() != null && prefs.getCategoryRes() != null);
        sure.tabUpload.performClick();
        return startNext(sure, UploadVideoActivity.class);
    }

    // A video file, with the metadata and middle frame a device's retriever gives for it
    File video(String name, long bytes, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly the requested byte count without writing contents,
            // so an 8 MiB file costs little.
            out.setLength(bytes);
        }
        // Registered under both the file Uri and the plain path, so the metadata is found
        // whichever form opens the retriever.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(app, Uri.fromFile(file)), DataSource.toDataSource(file.getPath())}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
            // The frame sits at 2,000,000 microseconds, the middle of the 4000 ms duration set
            // above.
            ShadowMediaMetadataRetriever.addFrame(source, 2000000, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
        return file;
    }

    // Taps "+ Select Video": the picker opens the gallery, which returns the file
    void pick(UploadVideoActivity upload, File file) {
        upload.addVideoLayout.performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(upload).getNextStartedActivityForResult();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        // The picker's forwarded gallery request is answered with the file Uri; whatever code and
        // intent the picker then sets are passed unchanged to the upload screen.
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(upload).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    void fill(UploadVideoActivity upload, String desc, int language, int category) {
        upload.descriptionEdit.setText(desc);
        upload.languageSpinner.setSelection(language);
        upload.categorySpinner.setSelection(category);
        // A short idle lets spinner selection callbacks run before the form is submitted.
        idleFor(10);
    }

    String tapUpload(UploadVideoActivity upload) {
        // Resetting first makes a null return mean the click raised no toast at all.
        ShadowToast.reset();
        upload.uploadButtonLayout.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pickedMp4UploadsAndListsInOwnVideos() throws Exception {
        UploadVideoActivity upload = open(false);
        upload.addVideoLayout.performClick();
        // Without the permission the first tap only requests storage; the grant then arrives with
        // result 0, PackageManager.PERMISSION_GRANTED.
        assertEquals(storage, shadowOf(upload).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(storage);
        upload.onRequestPermissionsResult(101, new String[]{storage}, new int[]{0});
        File clip = video("clip.mp4", 300000, 240, 320);
        pick(upload, clip);
        assertEquals("clip.mp4", upload.addVideoText.getText().toString());
        assertEquals(View.VISIBLE, upload.videoPlayer.getVisibility());
        assertTrue(upload.clearMenuItem.isVisible());

        upload.descriptionEdit.setText("Sunset ");
        upload.addTagButton.performClick();
        upload.descriptionEdit.append("fun");
        // "Sunset " is 7 characters, so after the tag button and "fun" the text at 7 to 11 is
        // "#fun", which must carry an italic span.
        assertEquals(Typeface.ITALIC, upload.descriptionEdit.getText().getSpans(7, 11, StyleSpan.class)[0].getStyle());
        assertEquals("Select Language", ((ModelLanguageAndCategory) upload.languageSpinner.getItemAtPosition(0)).name);
        assertEquals("Select Category", ((ModelLanguageAndCategory) upload.categorySpinner.getItemAtPosition(0)).name);
        // Position 0 of each spinner is the prompt, so 2 and 1 choose real entries.
        fill(upload, "Sunset #fun", 2, 1);

        // No toast on the click means validation passed and the upload started.
        assertNull(tapUpload(upload));
        idleUntil(() -> "Thank you for uploading video".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", upload.descriptionEdit.getText().toString());
        assertEquals("+ Select Video", upload.addVideoText.getText().toString());
        // Success resets the form and raises the stored upload count to 1.
        assertEquals(1, prefs.getUploadCount());

        sure.tabProfile.performClick();
        idleUntil(() -> sure.profileFragment.lists[0] != null);
        VideoListFragment mine = (VideoListFragment) sure.profileFragment.lists[0];
        // Waiting on loadingHelper as well avoids reading a page that is still loading.
        idleUntil(() -> mine.videos != null && !mine.videos.isEmpty() && !mine.loadingHelper.isLoading);
        ModelVideos video = mine.videos.get(0);
        assertEquals("Sunset #fun", video.description);
        assertTrue(video.inReview);
        File media = new File(dataDir, "media");
        // The server kept the upload under dataDir's media folder with the same byte length as the
        // picked clip.
        assertEquals(clip.length(), new File(media, Uri.parse(video.videoPath).getLastPathSegment()).length());
        Bitmap thumb = BitmapFactory.decodeFile(new File(media, Uri.parse(video.thumb).getLastPathSegment()).getPath());
        // The thumbnail is the 240 by 320 frame scaled by 1.125 to 270 by 360.
        assertEquals(270, thumb.getWidth());
        assertEquals(360, thumb.getHeight());
    }

    @Test
    public void refusesNonMp4AndMissingFieldsInOrder() throws Exception {
        UploadVideoActivity upload = open(true);
        // A 3gp file is refused, leaving no selected video, so the next tap reports the missing
        // video first.
        pick(upload, video("clip.3gp", 1000, 240, 320));
        assertEquals("Select only mp4 video file", ShadowToast.getTextOfLatestToast());
        assertEquals("+ Select Video", upload.addVideoText.getText().toString());
        assertEquals("Please select video", tapUpload(upload));

        pick(upload, video("clip.mp4", 1000, 240, 320));
        assertNull(tapUpload(upload));
        // With a video chosen, the empty description is marked on the field rather than toasted.
        assertEquals("Required", upload.descriptionEdit.getError().toString());
        fill(upload, "Rain", 0, 0);
        assertEquals("Please select language", tapUpload(upload));
        fill(upload, "Rain", 1, 0);
        assertEquals("Please select category", tapUpload(upload));
        // No upload call was made at any step of the validation chain.
        assertNull(upload.uploadCall);
    }

    @Test
    public void sizeLimitIsEightMegabytes() throws Exception {
        UploadVideoActivity upload = open(true);
        // 8 << 20 is 8,388,608 bytes, accepted exactly at the limit; the next pick is one byte
        // more and is refused.
        pick(upload, video("exact.mp4", 8 << 20, 240, 320));
        assertEquals("exact.mp4", upload.addVideoText.getText().toString());
        assertEquals(app.getColor(R.color.select_gb), upload.selectBgDrawable.getColor().getDefaultColor());

        pick(upload, video("big.mp4", (8 << 20) + 1, 240, 320));
        assertEquals("Max file size allowed 8.0MB", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getColor(R.color.select_gb_error), upload.selectBgDrawable.getColor().getDefaultColor());
        fill(upload, "Rain", 1, 1);
        // Even with the form complete, the oversize file blocks the upload with its own message.
        assertEquals("Max length of video is 8.0MB", tapUpload(upload));
        assertNull(upload.uploadCall);
    }

    @Test
    public void cancelKeepsFormAndClearResetsIt() throws Exception {
        UploadVideoActivity upload = open(true);
        pick(upload, video("clip.mp4", 300000, 480, 270));
        fill(upload, "Rain", 1, 1);
        // Stopping the test server frees its port for the socket below, so the screen's request
        // goes to the same address.
        server.stop();
        // a server that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(server.getPort(), 50, InetAddress.getLoopbackAddress())) {
            tapUpload(upload);
            assertEquals(View.VISIBLE, upload.progressLayout.getVisibility());
            upload.cancelImage.performClick();
            assertEquals("Upload canceled", upload.uploadingTitle.getText().toString());
            // The idle runs while the socket is still open, so the cancel settles before the
            // connection can close.
            idleFor(2000);
        }
        // After cancel the progress is hidden, yet the description, chosen file and upload count
        // are all kept.
        assertEquals(View.INVISIBLE, upload.progressLayout.getVisibility());
        assertEquals("Rain", upload.descriptionEdit.getText().toString());
        assertEquals("clip.mp4", upload.addVideoText.getText().toString());
        assertEquals(0, prefs.getUploadCount());

        // The clear menu item empties the form and hides itself.
        shadowOf(upload).clickMenuItem(R.id.menu_clear_upload);
        assertEquals("", upload.descriptionEdit.getText().toString());
        assertEquals("+ Select Video", upload.addVideoText.getText().toString());
        assertFalse(upload.clearMenuItem.isVisible());
    }

    @Test
    public void hourlyMaximumClosesScreenUntilTheHourChanges() throws Exception {
        // Recording the current date value and a count of 3 makes the screen finish on start with
        // the limit toast.
        prefs.recordUploadDate();
        prefs.saveUploadCount(3);
        UploadVideoActivity upload = open(true);
        assertTrue(upload.isFinishing());
        assertEquals("Max video upload limit of this hour is finished", ShadowToast.getTextOfLatestToast());

        // Moving the stored value back by one is seen as a new period, so the screen stays open
        // and the count resets to 0.
        AppPreferences.prefs.edit().putInt("date_to_upload", prefs.getDateToUpload() - 1).apply();
        sure.tabUpload.performClick();
        upload = startNext(sure, UploadVideoActivity.class);
        assertFalse(upload.isFinishing());
        assertEquals(0, prefs.getUploadCount());

        ClickableSpan[] spans = ((Spanned) upload.loginTocText.getText()).getSpans(0, upload.loginTocText.length(), ClickableSpan.class);
        // The first clickable span opens PrivacyPolicy with termsOfUse true and the second with it
        // false.
        spans[0].onClick(upload.loginTocText);
        assertTrue(startNext(upload, PrivacyPolicy.class).termsOfUse);
        spans[1].onClick(upload.loginTocText);
        assertFalse(startNext(upload, PrivacyPolicy.class).termsOfUse);
    }
}
