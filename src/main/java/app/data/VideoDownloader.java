/*
 * Downloads a video's file into a temporary file and, once done, moves it to the video's final
 * location and reports it to the backend. download asks AppHelper for the temporary file and
 * starts a DownloadTask, which reports start, percentage progress, completion and the outcome to
 * an optional DownloadListener. The task keeps its progress and completed state in fields that the
 * client's callbacks share.
 */
package app.data;

import e.f.a.a.p;

import java.io.File;

import pojo.ModelVideos;

public class VideoDownloader {

    /**
     * Returns without calling the listener at all when no temporary file can be made.
     */
    public static void download(final ModelVideos video, final int shareTarget, DownloadListener listener) {
        File tempFile = AppHelper.getTempVideoFile(video);
        if (tempFile == null) return;

        // Download video
        new DownloadTask(tempFile, video, shareTarget, listener).execute();
    }

    public static interface DownloadListener {
        void onStarted();

        void onProgress(int progress);

        void onFinished();

        void onDownloaded(File file, ModelVideos video, int shareTarget);

        void onInvalidFile();
    }

    /**
     * Holds one download; its progress and completed fields are updated by the callbacks, so a new
     * task is created per download.
     */
    public static class DownloadTask {

        public int progress = 0;
        public boolean completed = false;
        public ModelVideos video;
        public File file;
        public int shareTarget;
        public DownloadListener listener;

        public DownloadTask(File file, ModelVideos video, int shareTarget, DownloadListener listener) {
            this.file = file;
            this.video = video;
            this.shareTarget = shareTarget;
            this.listener = listener;
        }

        public final void execute() {
            if (listener != null) listener.onStarted();

            // Streams videoPath into the temporary file with the shared VideoApiClient client;
            // each listener call is guarded because the listener may be null.
            VideoApiClient.client.a(video.videoPath, new p(file) {
                @Override
                public void a(int statusCode, g.a.a.a.d_2[] headers, Throwable throwable, File file) {
                    throwable.printStackTrace();
                    if (listener != null) listener.onFinished();
                }

                @Override
                public void b(long bytesWritten, long totalSize) {
                    super.b(bytesWritten, totalSize);
                    // An unknown or zero total size sets completed, so the division below never
                    // runs with a zero divisor.
                    if (totalSize <= 0) {
                        if (completed) return;
                        completed = true;
                    }
                    if (completed) return;
                    // For example 512 of 2048 bytes gives 25; only a rise over the last reported
                    // value reaches onProgress, so repeats are dropped.
                    int prog = (int) ((bytesWritten * 100) / totalSize);

                    if (progress < prog) {
                        if (listener != null) listener.onProgress(prog);
                        progress = prog;
                    }
                }

                @Override
                public void i() {
                    super.i();
                    if (listener != null) listener.onFinished();
                }

                @Override
                public void a(int i, g.a.a.a.d_2[] headers, File file) {
                    // An empty or missing file counts as invalid; only a non-empty file is moved
                    // to its final location.
                    if (file != null && file.length() > 0) {
                        File target = AppHelper.getVideoFile(video);
                        // The download is reported to the backend only after the move succeeds,
                        // and the listener then receives the final file, not the temporary one.
                        if (file.renameTo(target)) {
                            VideoApiClient.recordDownload(video);

                            if (listener != null) listener.onDownloaded(target, video, shareTarget);
                        } else if (listener != null) listener.onInvalidFile();
                    } else if (listener != null) listener.onInvalidFile();
                }
            });
        }
    }
}
