/*
 * Nothing is cached in memory or on disk, unlike Glide, so every load opens and decodes its source
 * again.
 */
package e.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide's loading core: shows the placeholder, decodes the image (or a video file's
 * frame) on a worker thread and sets it on the main thread.
 */
public final class ImageLoader {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request of each view; touched on the main thread only. */
    private static final Map<ImageView, Request> REQUESTS = new WeakHashMap<>();

    private static class Request {
        volatile boolean cancelled;
    }

    private ImageLoader() {
    }

    /**
     * Loads source (URL, path, file: or content: Uri) into view, decoded no larger than the view
     * when its size is known (else the screen); scale, if not null, is set with the image.
     */
    public static void load(final ImageView view, Object source, int placeholder,
                            final ImageView.ScaleType scale) {
        final Request request = new Request();
        Request previous = REQUESTS.put(view, request);
        if (previous != null) previous.cancelled = true;
        if (placeholder != 0) view.setImageResource(placeholder);
        else view.setImageDrawable(null);

        final String path = source == null ? "" : source.toString();
        if (path.isEmpty()) {
            REQUESTS.remove(view);
            return;
        }
        final Context context = view.getContext();
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // An unmeasured view falls back to the screen size here, where Glide waits for the view's
        // layout to learn its size.
        final int width = view.getWidth() > 0 ? view.getWidth() : screen.widthPixels;
        final int height = view.getHeight() > 0 ? view.getHeight() : screen.heightPixels;
        WORKERS.execute(() -> {
            if (request.cancelled) return;
            Bitmap decoded;
            try {
                decoded = decode(context, path, width, height);
            } catch (IOException | RuntimeException e) {
                decoded = null;
            }
            final Bitmap bitmap = decoded;
            MAIN.post(() -> {
                if (request.cancelled) return;
                REQUESTS.remove(view);
                if (bitmap == null) return;
                if (scale != null) view.setScaleType(scale);
                view.setImageBitmap(bitmap);
            });
        });
    }

    private static Bitmap decode(Context context, String path, int width, int height) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        byte[] data;
        if (scheme == null || scheme.equals("file")) {
            String file = scheme == null ? path : uri.getPath();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0) return videoFrame(file);
            data = Files.readAllBytes(new File(file).toPath());
        } else {
            try (InputStream in = scheme.startsWith("http") ? new URL(path).openStream()
                    : context.getContentResolver().openInputStream(uri)) {
                data = in.readAllBytes();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** A frame of a local video file, or null when the file is no video either. */
    private static Bitmap videoFrame(String file) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }
}
