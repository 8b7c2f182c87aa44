/*
 * Shows download progress in a circular progress view, in a dialog with no title bar and no dimmed
 * background. onCreate inflates the layout and looks up progressView, so updateProgress only works
 * once the dialog has been created; before that, progressView is still null.
 */
package app.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ncrypt.fullscreen.video.status.R;
import com.white.progressview.CircleProgressView;

public class DownloadProgressDialog extends Dialog {

    public CircleProgressView progressView;

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    public void updateProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting feature
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Don't dim what is behind the dialog
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawableResource(R.drawable.bg_black_trans_download_progress);

        // Set the content to the dialog box
        setContentView(R.layout.dialog_download_progress);

        progressView = findViewById(R.id.circle_progress_normal);
        // Starts the view at zero before any updateProgress call arrives.
        progressView.setProgress(0);
    }
}
