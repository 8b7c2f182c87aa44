/*
 * Shows one status as either an image or a video and lets the user share it or save it through
 * StatusFiles. newInstance packs the model and a source code into the arguments. The view-building
 * method reads them back, picks the video or image path by fileType, wires the buttons and paints
 * the download label. A download tap swaps the button for a spinner and starts SaveStatusTask.
 * That task's onPostExecute calls handleDownloadResult on the main thread, which restores the
 * button and repaints the label.
 */
package app.statussaver.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.lang.ref.WeakReference;

import statussaver.ModelWhatsAppStatus;

import app.fragment.BaseFragment;

public class StatusDetailsFragment extends BaseFragment {

    /**
     * Read from the "extra_model" argument when the view is built. The buttons, the media views
     * and the save task all read it, and the task's callback checks it for null before reporting.
     */
    public ModelWhatsAppStatus statusModel;
    public JZVideoPlayerStandard videoPlayer;
    public ImageView imageView;
    public View shareWhatsAppButton;
    public View downloadButton;
    public View shareButton;
    public View downloadLayout;
    public ProgressBar downloadProgress;
    public ImageView downloadIcon;
    public TextView downloadText;
    public View playPauseLayout;
    /**
     * Holds the "from" argument. The value 1013 hides the download button; any other value shows
     * it.
     */
    public int source;

    /**
     * Both values go in through putSerializable, so the int is stored as a boxed Integer under
     * "from". That is why the view-building method can read it back with getInt.
     */
    public static StatusDetailsFragment newInstance(ModelWhatsAppStatus status, int fromSource) {
        final StatusDetailsFragment fragment = new StatusDetailsFragment();
        final Bundle extras = new Bundle();
        extras.putSerializable("extra_model", status);
        extras.putSerializable("from", fromSource);
        fragment.m(extras);

        return fragment;
    }

    @Override
    public void refresh() {
        super.refresh();
        try {
            // This guards against a refresh that arrives before the views exist or while no model
            // is set. Only items with fileType 102, the ones shown through showVideo, touch the
            // player.
            if (videoPlayer != null && statusModel != null) {
                if (statusModel.fileType == 102) {
                    videoPlayer.C();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_status_saver_details, container, false);

        statusModel = (ModelWhatsAppStatus) m().getSerializable("extra_model");
        source = m().getInt("from");
        videoPlayer = v.findViewById(R.id.jzVideoPlayerStatusSaverVideo);
        imageView = v.findViewById(R.id.imgStatusSaverImage);
        shareWhatsAppButton = v.findViewById(R.id.viewBtnShareStatusSaverOnWhatsApp);
        downloadButton = v.findViewById(R.id.viewBtnDownloadWhatsAppStatusSaver);
        shareButton = v.findViewById(R.id.viewBtnShareStatusSaver);
        downloadLayout = v.findViewById(R.id.layoutDownloadStatusSaver);
        downloadProgress = v.findViewById(R.id.progressBarDownloadingStatus);
        downloadIcon = v.findViewById(R.id.imgDownloadStatusSaver);
        downloadText = v.findViewById(R.id.txtDownloadStatusSaver);
        playPauseLayout = v.findViewById(R.id.layoutPlayPauseStatusSaver);

        // The spinner and all media views start hidden, so showVideo or showImage reveals only
        // what that file type needs.
        downloadProgress.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        playPauseLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        // The tabs fragment passes 1013 for its saved-status page, so items there show no download
        // button.
        if (source == 1013) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        // fileType 102 selects the video player; every other value, unknown types included, takes
        // the image path.
        if (statusModel.fileType == 102) {
            showVideo();
        } else {
            showImage();
        }

        // The listeners are attached first, then updateDownloadState colours the label from
        // whether the file is already saved.
        setupButtons();
        updateDownloadState();

        return v;
    }

    public final void setupButtons() {
        shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatusFiles.shareToWhatsApp(h(), statusModel);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatusFiles.shareStatus(h(), statusModel);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the status is saved, each further tap only shows a toast instead of saving
                // again.
                if (StatusFiles.isStatusSaved(statusModel)) {
                    Toast.makeText(h(), "Already Saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner replaces the download layout until handleDownloadResult swaps them
                // back, whether the save succeeds or fails.
                downloadProgress.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                new SaveStatusTask(StatusDetailsFragment.this, statusModel).execute();
            }
        });
    }

    public final void showImage() {
        imageView.setVisibility(View.VISIBLE);
        final RequestBuilder<Drawable> bld = Glide.with(this)
                .load(statusModel.filePath);
        bld.apply(new RequestOptions().b(R.color.placeholder_color_1).c());
        bld.into(imageView);
    }

    public final void showVideo() {
        videoPlayer.setVisibility(View.VISIBLE);
        playPauseLayout.setVisibility(View.VISIBLE);
        JZVideoPlayer.Q = 1;

        final RequestBuilder<Drawable> bld = Glide.with(this)
                .load(statusModel.filePath);
        bld.apply(new RequestOptions().b(R.color.placeholder_color_1).b());
        bld.into(videoPlayer.g0);
        videoPlayer.setUpGif(statusModel.filePath, 0, "");

        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (videoPlayer.b == 0) {
                    videoPlayer.C();
                } else if (videoPlayer.b == 3) {
                    JZVideoPlayer.G();
                } else {
                    JZVideoPlayer.H();
                }

            }
        });
    }

    /**
     * Repaints the icon and label from StatusFiles.isStatusSaved. Any exception is printed and
     * leaves the label as it was.
     */
    public final void updateDownloadState() {
        try {
            if (StatusFiles.isStatusSaved(statusModel)) {
                downloadIcon.setColorFilter(ContextCompat.getColor(h(), R.color.selected_tab_color));
                downloadText.setTextColor(ContextCompat.getColor(h(), R.color.selected_tab_color));
                downloadText.setText("Downloaded");
            } else {
                downloadIcon.setColorFilter(ContextCompat.getColor(h(), R.color.black));
                downloadText.setTextColor(ContextCompat.getColor(h(), R.color.black));
                downloadText.setText("Download");
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Runs on the main thread from SaveStatusTask.onPostExecute. A null file means the save failed
     * or the fragment was already gone when the task started. Only a non-null file is passed to
     * StatusFiles.scanMedia. In both cases the spinner and layout swap back, and the label is
     * recomputed.
     */
    public final void handleDownloadResult(File result) {
        if (result != null) {
            StatusFiles.scanMedia(h(), result);
            StatusFiles.showToast(h(), "Status saved successfully");
        } else {
            StatusFiles.showToast(h(), "Failed to Download");
        }
        downloadProgress.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        updateDownloadState();
    }

    /**
     * The class is static and holds the fragment only through a WeakReference, so the running task
     * does not keep the fragment reachable.
     */
    public static class SaveStatusTask extends AsyncTask<Void, Void, File> {

        public ModelWhatsAppStatus status;

        public WeakReference<StatusDetailsFragment> fragmentRef;

        public SaveStatusTask(StatusDetailsFragment fragment, ModelWhatsAppStatus status) {
            this.status = status;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public File doInBackground(Void... v) {
            // If the fragment is already collected, nothing is saved and null is returned.
            // Otherwise the task waits one second before calling StatusFiles.saveStatus; an
            // interrupt is only printed, and the save still runs.
            if (fragmentRef.get() != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return StatusFiles.saveStatus(status);
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // The result is dropped when the fragment is gone or its model is null, so no view is
            // touched.
            if (fragmentRef.get() != null && fragmentRef.get().statusModel != null) {
                fragmentRef.get().handleDownloadResult(file);
            }
        }
    }
}
