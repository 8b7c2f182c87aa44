/*
 * Lets a logged-in user pick an MP4 from the gallery, preview it, add a description, a language
 * and a category, and post it with a JPEG thumbnail while a progress bar tracks the upload.
 * onCreate checks login and the hourly upload limit, then wires the views. onActivityResult
 * validates the picked file, reads its dimensions and shows the preview. The upload button
 * validates the form and calls uploadVideo, which keeps the returned call in uploadCall. Its
 * callbacks end in setUploadFinished, which clears the form on success and keeps it on failure.
 * videoPath, displayOrientation, languageId, categoryId and uploadCall are the state these steps
 * share.
 */
package com.belrerix.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import app.adapter.LanguageSpinnerAdapter;

import app.CustomApp;

import b.i.e.a_2;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.apradanas.simplelinkabletext.Link;
import com.apradanas.simplelinkabletext.LinkableEditText;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;
import app.data.DebugLog;
import app.data.JsonModelParser;
import app.data.VideoApiClient;

import e.c.a.c_2;
import e.f.a.a.q;

import g.a.a.a.d_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.alhazmy13.mediapicker.Video.VideoPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.ModelLanguageAndCategory;
import pojo.UserModel;

public class UploadVideoActivity extends BaseAct {

    public JZVideoPlayerStandard videoPlayer;
    public View selectBgLayout, playPauseLayout, addTagButton, progressLayout, addVideoLayout, uploadButtonLayout;
    public AppCompatSpinner languageSpinner, categorySpinner;
    public TextView addVideoText, loginTocText, warningText;
    /**
     * An empty string means no video is chosen. updateSelectedFileLabel and the upload button test
     * for it, and a successful upload or resetUpload sets it back to empty.
     */
    public String videoPath = "";
    /**
     * These are character offsets of the bracketed labels inside termsText, found with indexOf in
     * onCreate and used as span bounds.
     */
    public int termsStart, privacyStart;
    public Spannable termsText;
    public String termsLabel, privacyLabel;
    public TextView uploadingTitle;
    public GradientDrawable selectBgDrawable;
    public NumberProgressBar progressBar;
    public ImageView cancelImage;
    /**
     * Stays null until the first upload starts. Back, the cancel icon, resetUpload and the upload
     * button all consult it before acting.
     */
    public q uploadCall = null;
    public MenuItem clearMenuItem;
    // 1 = portrait, 2 = landscape
    public int displayOrientation;
    public ArrayList<ModelLanguageAndCategory> languages, categories;
    public LanguageSpinnerAdapter languageAdapter, categoryAdapter;
    /**
     * Each spinner listener copies the selected item's categoryId here. The placeholder at
     * position 0 carries -1, which the upload button rejects.
     */
    public int languageId, categoryId;
    public LinkableEditText descriptionEdit;
    public LayerDrawable selectBgLayer;

    public UploadVideoActivity() {
        // The labels keep their angle brackets, so indexOf finds them and the spans cover the
        // brackets too.
        termsText = Spannable.Factory.getInstance()
                .newSpannable("By uploading video, you agree to\n<Terms of use> and <Privacy policy>");
        termsLabel = "<Terms of use>";
        privacyLabel = "<Privacy policy>";
        languages = new ArrayList<>();
        categories = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the video picker's results with RESULT_OK are handled. Any exception here (empty
        // path list, unreadable metadata, non-numeric size) ends in the retry toast.
        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Only the first returned path is used. A null or empty list throws and ends in
                // the retry toast.
                ArrayList<String> mPaths = data.getStringArrayListExtra("EXTRA_VIDEO_PATH");
                String localPath = mPaths.get(0);
                if (isMp4File(localPath)) {
                    // videoPath is set before the size check, so an over-limit file stays
                    // selected. The upload button checks the size again.
                    videoPath = localPath;
                    DebugLog.log("myVidPath", videoPath);
                    if (isFileSizeOk(videoPath)) {

                        // Orientation comes from the video's pixel size. For example, 1920x1080
                        // gives 2 (landscape), while 1080x1920 or a square 1080x1080 gives 1
                        // (portrait). Non-numeric metadata makes parseInt throw.
                        MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                        retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
                        String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        retriever.release();
                        int widthInt = Integer.parseInt(videoWidth);
                        int heightInt = Integer.parseInt(videoHeight);
                        if (widthInt > heightInt)
                            displayOrientation = 2;
                        else
                            displayOrientation = 1;
                        showVideoPreview();
                        updateSelectedFileLabel();
                    }
                    else {
                        AppHelper.showToast(getHostActivity(), "Max file size allowed 8.0MB");
                    }
                } else {
                    AppHelper.showToast(getHostActivity(), "Select only mp4 video file");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showToast(getHostActivity(), "Please try again");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.F() returns true, Back stops here and neither finishes nor touches
        // the upload.
        if (JZVideoPlayer.F()) {
            return;
        }
        // This applies the same check as the cancel icon and resetUpload, so leaving the screen
        // also acts on an upload still held in uploadCall.
        if (uploadCall != null && !uploadCall.b()) {
            uploadCall.a(true);
        }
        finish();
        this.overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both guards run before setContentView, so no view is ever looked up on these exit paths.
        if (!AppHelper.ensureLoggedIn(getHostActivity())) {
            finish();
            return;
        }
        // isUploadLimitReached also calls recordUploadDate each time it runs, so this check has
        // that side effect even when it passes.
        if (isUploadLimitReached()) {
            AppHelper.showToast(getHostActivity(), "Max video upload limit of this hour is finished");
            finish();
            return;
        }
        setContentView(R.layout.activity_upload_video);
        setupToolbar("Upload Video");
        enableHomeUp();

        addVideoLayout = findViewById(R.id.layoutBtnAddVideo);
        addVideoText = findViewById(R.id.txtAddVideoUpload);
        warningText = findViewById(R.id.txtWarningMsgUpload);
        uploadButtonLayout = findViewById(R.id.layoutBtnUpload);
        descriptionEdit = findViewById(R.id.edtVideoDesc);
        selectBgLayout = findViewById(R.id.layoutSelectBg);
        progressLayout = findViewById(R.id.layoutProgressUpload);
        progressBar = findViewById(R.id.progressBarDownload);
        cancelImage = findViewById(R.id.imgCancelUpload);
        uploadingTitle = findViewById(R.id.txtUploadingTitle);
        videoPlayer = findView(R.id.jzVideoPlayerUpload);
        loginTocText = findView(R.id.txtLoginTOCAndUpload);
        playPauseLayout = findView(R.id.layoutPlayPauseUpload);
        addTagButton = findView(R.id.txtBtnJoinInActivity);
        languageSpinner = findView(R.id.spinnerLanguageUpload);
        categorySpinner = findView(R.id.spinnerCategoryUpload);

        progressLayout.setVisibility(View.INVISIBLE);
        // The range 0..100 matches the whole percentage computed in the upload progress callback.
        progressBar.setProgress(0);
        progressBar.setMax(100);

        videoPlayer.setVisibility(View.GONE);
        playPauseLayout.setVisibility(View.GONE);

        // With this text, termsStart is 33 and its span ends at 47 (a label of 14 chars).
        // privacyStart is 52 and its span ends at 68 (16 chars).
        termsStart = termsText.toString().indexOf(termsLabel);
        privacyStart = termsText.toString().indexOf(privacyLabel);
        // The terms span opens PrivacyPolicy with termsOfUseExtra set to true. The privacy span
        // below opens the same screen without the extra.
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent i = new Intent(getHostActivity(), PrivacyPolicy.class);
                i.putExtra(PrivacyPolicy.termsOfUseExtra, true);
                startActivity(i);
            }
        }, termsStart, termsStart + termsLabel.length(), Spannable.SPAN_POINT_MARK);
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getHostActivity(), PrivacyPolicy.class));
            }
        }, privacyStart, privacyStart + privacyLabel.length(), Spannable.SPAN_POINT_MARK);

        termsText.setSpan(new ForegroundColorSpan(a_2.a(getHostActivity(), R.color.term_of_privacy)), termsStart, termsStart + termsLabel.length(), Spannable.SPAN_POINT_MARK);
        termsText.setSpan(new ForegroundColorSpan(a_2.a(getHostActivity(), R.color.term_of_privacy)), privacyStart, privacyStart + privacyLabel.length(), Spannable.SPAN_POINT_MARK);

        loginTocText = findView(R.id.txtLoginTOCAndUpload);
        loginTocText.setText(termsText);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan handlers.
        loginTocText.setMovementMethod(LinkMovementMethod.getInstance());

        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at once only when requestStoragePermission returns true.
                // Otherwise onRequestPermissionsResult opens it after a grant.
                if (AppHelper.requestStoragePermission(getHostActivity(), 101))
                    openVideoPicker();
            }
        });

        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A '#' is appended and the cursor moved to the end, so the user can type the tag
                // name straight away.
                String desc = descriptionEdit.getText().toString();
                desc = desc + "#";
                descriptionEdit.setText(desc);
                descriptionEdit.setSelection(descriptionEdit.getText().length());
            }
        });
        // The pattern matches '#' followed by at least one word character. A bare '#' just
        // appended is not styled until a letter or digit follows it.
        Link link = new Link(Pattern.compile("(#\\w+)"));
        link.a(true);
        link.a(Link.TextStyle.ITALIC);
        link.a(a_2.a(getHostActivity(), R.color.term_of_privacy));
        descriptionEdit.a(link);


        // The layout background must be a LayerDrawable whose selectFileBg layer is a
        // GradientDrawable, or these casts throw. isFileSizeOk recolours that layer later.
        selectBgLayer = (LayerDrawable) selectBgLayout.getBackground();
        selectBgDrawable = (GradientDrawable) selectBgLayer.findDrawableByLayerId(R.id.selectFileBg);
        selectBgDrawable.setColor(a_2.a(getHostActivity(), R.color.select_gb));

        // With videoPath still empty, this shows "+ Select Video" and the warning text.
        updateSelectedFileLabel();

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadCall != null && !uploadCall.b()) {
                    uploadCall.a(true);
                    setUploadFinished(false);
                }
            }
        });
        uploadButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, an upload already held in uploadCall, video
                // chosen, size, description, language, category. The first that fails shows its
                // message and stops. The trimmed description is written back before uploading.
                if (!AppHelper.isNetworkConnected(getHostActivity())){
                    AppHelper.showToast(getHostActivity(), "No Network");
                    return;
                }
                if (uploadCall != null && !uploadCall.b()) return;
                String desc = descriptionEdit.getText().toString().trim();
                if (videoPath.equals("")) {
                    AppHelper.showToast(getHostActivity(), "Please select video");
                }
                else if (!isFileSizeOk(videoPath)) {
                    AppHelper.showToast(getHostActivity(), "Max length of video is 8.0MB");
                }
                else if (desc.equals("")) {
                    descriptionEdit.requestFocus();
                    descriptionEdit.setError("Required");
                }
                else if (languageId == -1){
                    AppHelper.showToast(getHostActivity(), "Please select language");
                }
                else if (categoryId == -1){
                    AppHelper.showToast(getHostActivity(), "Please select category");
                }
                else {
                    descriptionEdit.setText(desc);
                    uploadVideo(desc);
                }
            }
        });

        setupLanguageSpinner();
        setupCategorySpinner();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload, menu);
        // The clear item starts hidden. showVideoPreview and a failed upload make it visible.
        clearMenuItem = menu.findItem(R.id.menu_clear_upload);
        clearMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear_upload) resetUpload();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.J();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The picker opens whenever write-storage permission is granted at the moment any
        // permission result arrives.
        if (a_2.a(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) openVideoPicker();
    }

    public final void openVideoPicker() {
        // The result returns through onActivityResult under VideoPicker.VIDEO_PICKER_REQUEST_CODE.
        VideoPicker.Builder builder = new VideoPicker.Builder(getHostActivity());
        builder.a(VideoPicker.Mode.GALLERY);
        builder.a(VideoPicker.Extension.MP4);
        builder.a(true);
        builder.a();
    }

    public final void resetUpload() {
        // An unfinished call is cancelled, as Back does, so it no longer counts or changes the form.
        if (uploadCall != null && !uploadCall.b()) {
            uploadCall.a(true);
        }
        cancelImage.setImageResource(R.drawable.ic_status_selected);
        progressLayout.setVisibility(View.INVISIBLE);
        {
            cancelImage.setImageResource(R.drawable.ic_close);
            uploadingTitle.setText("Uploading");
            if (clearMenuItem != null) clearMenuItem.setVisible(false);
            JZVideoPlayer.J();
            videoPlayer.setVisibility(View.GONE);
            playPauseLayout.setVisibility(View.GONE);
            descriptionEdit.setText("");
            videoPath = "";
            // Selecting position 0 puts back the placeholder, whose listener sets the id back to
            // -1.
            languageSpinner.setSelection(0);
            categorySpinner.setSelection(0);
            updateSelectedFileLabel();
        }
    }
    public final void setupCategorySpinner() {
        // The placeholder always sits at index 0 with id -1. The list is filled only while empty,
        // so calling this again adds no second placeholder. If parsing the cached JSON fails, only
        // the placeholder is left.
        ModelLanguageAndCategory placeholder = new ModelLanguageAndCategory();
        placeholder.categoryId = -1;
        placeholder.name = "Select Category";
        if (categories.isEmpty()){
            categories.add(placeholder);
            try {
                JsonModelParser.parseCategoryTitles(new JSONArray(CustomApp.getInstance().getPreferences().getCategoryRes()), categories);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        categoryAdapter = new LanguageSpinnerAdapter(getHostActivity(), categories, true);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categories.get(position).categoryId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void setupLanguageSpinner() {
        // Languages reuse the categoryId field to carry their id, which is why languageId reads
        // categoryId in the listener.
        ModelLanguageAndCategory language = new ModelLanguageAndCategory();
        language.categoryId = -1;
        language.name = "Select Language";
        if (languages.isEmpty()){
            languages.add(language);
            try {
                JsonModelParser.parseLanguages(new JSONArray(CustomApp.getInstance().getPreferences().getLanguageRes()), languages, false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        languageAdapter = new LanguageSpinnerAdapter(getHostActivity(), languages, false);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                languageId = languages.get(position).categoryId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    public final boolean isUploadLimitReached() {
        // The limit is reached when the stored count is at least the maximum. For example, with a
        // maximum of 5, a count of 5 returns true and 4 returns false.
        CustomApp.getInstance().getPreferences().recordUploadDate();
        int numberOfUploadThisHour = CustomApp.getInstance().getPreferences().getUploadCount();
        int maxUploadCount = AppHelper.getMaxUploadCount();
        if (numberOfUploadThisHour >= maxUploadCount) {
            return true;
        }
        return false;
    }
    public final void showVideoPreview() {
        // The preview makes the clear menu item usable. It is null only when the options menu has
        // not been created yet.
        if (clearMenuItem != null) clearMenuItem.setVisible(true);
        videoPlayer.setVisibility(View.VISIBLE);
        playPauseLayout.setVisibility(View.VISIBLE);
        videoPlayer.setUpGif(videoPath, 0, "");
        e.c.a.g_2<Drawable> requestBuilder = c_2.a(getHostActivity()).a(videoPath);
        requestBuilder.a(new e.c.a.p.e_2().b());
        requestBuilder.a(videoPlayer.g0);
        videoPlayer.C();
        // The listener is replaced on each preview, so several picks never stack up handlers.
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.b == 0) videoPlayer.C();
                else if (videoPlayer.b == 3) JZVideoPlayer.G();
                else JZVideoPlayer.H();
            }
        });
    }

    public final void updateSelectedFileLabel() {
        // A chosen file hides the warning and shows its name. No file shows the warning and the
        // prompt again.
        if (!videoPath.equals("")){
            warningText.setVisibility(View.GONE);
            addVideoText.setText(getFileName(videoPath));
            DebugLog.log("myName", getFileName(videoPath));
        }
        else {
            warningText.setVisibility(View.VISIBLE);
            addVideoText.setText("+ Select Video");
        }

    }

    public final String getFileName(String path) {
        // Returns the text after the last '/', or the whole string when there is none (lastIndexOf
        // gives -1, so substring starts at 0). For example, "/sdcard/DCIM/a.mp4" gives "a.mp4".
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public final boolean isMp4File(String mPath) {
        // The match is case-sensitive, so "CLIP.MP4" is rejected.
        if (mPath.endsWith(".mp4")) return true;
        else return false;
    }

    /**
     * The file part, the thumbnail and the limit check all come before any UI change. An early
     * return therefore leaves the form and progress view as they were.
     */
    public final void uploadVideo(String desc) {
        final UserModel user = AppHelper.getLoggedInUser();
        if (user == null) return;

        RequestParams params = new RequestParams();
        try {
            params.a("uploaded_file", new File(videoPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppHelper.showToast(getHostActivity(), "Video file not exist");
            return;
        }

        try {
            // The thumbnail is fitted into 270x480 for portrait or 480x270 for landscape, then
            // sent as JPEG at quality 75. A null thumbnail throws inside the try and ends in the
            // "corrupted" toast.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (displayOrientation == 1)
                bitmap = scaleBitmap(bitmap, 270, 480);
            else bitmap = scaleBitmap(bitmap, 480, 270);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            params.a("uploaded_file_thum", new ByteArrayInputStream(stream.toByteArray()), "image.jpg");
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showToast(getHostActivity(), "Video file corrupted");
            return;
        }

        // The limit is checked again here, because the screen may have stayed open since onCreate.
        if (isUploadLimitReached()){
            AppHelper.showToast(getHostActivity(), "Max upload video limit is finished ");
            return;
        }


        progressLayout.setVisibility(View.VISIBLE);
        uploadingTitle.setText("Uploading");
        JZVideoPlayer.G();

        String uploadUrl = VideoApiClient.uploadVideoPath();
        params.a("id", user.userId);
        params.a("key", user.key);
        params.a("title", desc);
        params.a("description", desc);
        // Ids are sent with a leading underscore, so a languageId of 4 goes out as "_4".
        params.a("language", "_" + languageId);
        params.a("categories", "_" + categoryId);
        params.a("displayType", displayOrientation == 1 ? "portrait" : "landscape");
        params.a("oklol", CustomApp.getApiKey());
        uploadCall = VideoApiClient.client.b(uploadUrl, params, new e.f.a.a.c_2() {
            // lastProgress belongs to this callback object, so each upload starts counting from 0.
            public int lastProgress = 0;

            @Override
            public void a(int statusCode, d_2[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("code") == 200) {
                        CustomApp.getInstance().getPreferences().saveUploadCount(CustomApp.getInstance().getPreferences().getUploadCount() + 1);
                        setUploadFinished(true);
                        AppHelper.showToast(getHostActivity(), "Thank you for uploading video");
                        AppHelper.showInterstitialAd(getHostActivity());
                    }
                    else {
                        setUploadFinished(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setUploadFinished(false);
                }
            }

            @Override
            public void b(int statusCode, d_2[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                setUploadFinished(false);
            }



            @Override
            public void h() {
                super.h();
            }

            @Override
            public void i() {
                super.i();
            }

            @Override
            public void b(long bytesWritten, long totalSize) {
                super.b(bytesWritten, totalSize);
                int progress = (int) ((bytesWritten * 100) / totalSize);
                if (lastProgress < progress) {
                    progressBar.setProgress(progress);
                    lastProgress = progress;
                }
            }
        });
    }

    public final boolean isFileSizeOk(String videoPath) {
        // Size is in MiB (bytes/1024/1024). 8,388,608 bytes gives exactly 8.0 and passes, and one
        // byte more fails. A missing file has length 0 and passes. The select background is
        // recoloured either way.
        File sizeFile = new File(videoPath);
        double fileSize = (double) sizeFile.length();
        fileSize = fileSize / 1024;
        fileSize = fileSize / 1024;
        if (fileSize > 8.0) {
            selectBgDrawable.setColor(a_2.a(getHostActivity(), R.color.select_gb_error));
            return false;
        } else {
            selectBgDrawable.setColor(a_2.a(getHostActivity(), R.color.select_gb));
            return true;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Fits the bitmap inside the wanted box and keeps its aspect ratio. A 640x480 frame
        // (aspect 1.333) in a 480x270 box (1.778) becomes 360x270, and in a 270x480 box it becomes
        // 270x202. Sizes of zero or below return the input unchanged.
        if (wantedHeight > 0 && wantedWidth > 0) {
            float bmAspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float proposedAspect = (float) wantedWidth / (float) wantedHeight;
            if (proposedAspect > bmAspect) {
                wantedWidth = (int) ((float) wantedHeight * bmAspect);
            } else {
                wantedHeight = (int) ((float) wantedWidth / bmAspect);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
        }
        return bitmap;
    }

    public final void setUploadFinished(boolean isUploadSuccessful) {
        // Success clears the form at once and hides the progress view after 2000 ms. Failure keeps
        // the video and the fields, shows the clear item, and after 2000 ms hides the progress
        // view and resets the bar to 0.
        if (isUploadSuccessful) {
            cancelImage.setImageResource(R.drawable.ic_status_selected);
            uploadingTitle.setText("Uploading Complete");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.INVISIBLE);
                    cancelImage.setImageResource(R.drawable.ic_close);
                    uploadingTitle.setText("Uploading");
                }
            }, 2000);
            descriptionEdit.setText("");
            videoPath = "";
            updateSelectedFileLabel();
            languageSpinner.setSelection(0);
            categorySpinner.setSelection(0);
            if (clearMenuItem != null) clearMenuItem.setVisible(false);
            JZVideoPlayer.J();
            videoPlayer.setVisibility(View.GONE);
            playPauseLayout.setVisibility(View.GONE);
        } else {

            if (clearMenuItem != null) clearMenuItem.setVisible(true);
            uploadingTitle.setText("Upload canceled");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.INVISIBLE);
                    cancelImage.setImageResource(R.drawable.ic_close);
                    uploadingTitle.setText("Uploading");
                    progressBar.setProgress(0);
                }
            }, 2000);
        }
    }
}
