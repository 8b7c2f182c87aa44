package cn.jzvd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JZ video player: plays one URL or path through android.media.MediaPlayer on a
 * TextureView, with the thumbnail g0 shown until playback starts. One player plays at a time;
 * the statics act on it. A tap toggles play and pause.
 */
public class JZVideoPlayer extends FrameLayout {

    private static final int NORMAL = 0, PREPARING = 1, PLAYING = 3, PAUSED = 5, COMPLETE = 6, ERROR = 7;
    /** Broadcast when a play set up with setUpGifNoRepeat ends. */
    private static final String ACTION_ENDED = "com.abi.core.video.ended";

    /** Orientation kept for leaving full screen; there is no full screen here, so it is unused. */
    public static int Q = 1;

    private static JZVideoPlayer current;
    /** Positions of plays released before their end, by URL, resumed on the next start. */
    private static final Map<String, Integer> progress = new HashMap<>();

    /** The state: NORMAL, PREPARING, PLAYING, PAUSED, COMPLETE or ERROR. */
    public int b = NORMAL;
    /** The thumbnail. */
    public ImageView g0;

    private final TextureView texture;
    private Surface surface;
    private MediaPlayer player;
    private String url;
    private boolean repeat;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (player != null) player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) player.setSurface(null);
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        g0 = new ImageView(context);
        addView(g0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (b == PLAYING) G();
            else if (b == PAUSED) H();
            else if (b != PREPARING) C();
        });
    }

    /** Sets up a looping play; screen is always the normal one and no title is shown. */
    public void setUpGif(String url, int screen, String title) {
        setUp(url, true);
    }

    /** Sets up a play that ends once, broadcasting ACTION_ENDED. */
    public void setUpGifNoRepeat(String url, int screen, String title) {
        setUp(url, false);
    }

    private void setUp(String url, boolean repeat) {
        // A rebind to what this player already holds keeps it playing.
        if (TextUtils.equals(url, this.url) && repeat == this.repeat && b != NORMAL) return;
        if (this == current) J();
        this.url = url;
        this.repeat = repeat;
        b = NORMAL;
        g0.setVisibility(VISIBLE);
    }

    /** Starts this player, releasing the one playing before. */
    public void C() {
        if (TextUtils.isEmpty(url)) return;
        J();
        current = this;
        b = PREPARING;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setLooping(repeat);
        mp.setOnPreparedListener(p -> {
            Integer position = progress.remove(url);
            if (position != null) p.seekTo(position);
            p.start();
            b = PLAYING;
            g0.setVisibility(INVISIBLE);
        });
        mp.setOnCompletionListener(p -> {
            b = COMPLETE;
            g0.setVisibility(VISIBLE);
            if (!repeat) getContext().sendBroadcast(new Intent(ACTION_ENDED).setPackage(getContext().getPackageName()));
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release(ERROR);
            return true;
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> fitVideo(width, height));
        try {
            if (url.startsWith("content:")) mp.setDataSource(getContext(), Uri.parse(url));
            else mp.setDataSource(url);
            if (surface != null) mp.setSurface(surface);
            mp.prepareAsync();
        } catch (Exception e) {
            release(ERROR);
        }
    }

    /** Releases the media player, remembering the position of a play stopped midway. */
    private void release(int state) {
        // Positions are kept only in this in-memory map for the life of the process, whereas JZ
        // saves progress in SharedPreferences, so there it survives a restart.
        if (state == NORMAL && (b == PLAYING || b == PAUSED)) progress.put(url, player.getCurrentPosition());
        player.release();
        player = null;
        current = null;
        b = state;
        g0.setVisibility(VISIBLE);
    }

    /** Scales the texture so the video keeps its aspect ratio inside the view. */
    private void fitVideo(int videoWidth, int videoHeight) {
        float w = texture.getWidth(), h = texture.getHeight();
        if (videoWidth == 0 || videoHeight == 0 || w == 0 || h == 0) return;
        float scale = Math.min(w / videoWidth, h / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / w, videoHeight * scale / h, w / 2, h / 2);
        texture.setTransform(matrix);
    }

    /** Releases the current player and returns it to NORMAL. */
    public static void J() {
        if (current != null) current.release(NORMAL);
    }

    /** Pauses the current player. */
    public static void G() {
        if (current != null && current.b == PLAYING) {
            current.player.pause();
            current.b = PAUSED;
        }
    }

    /** Resumes the current player after G(). */
    public static void H() {
        if (current != null && current.b == PAUSED) {
            current.player.start();
            current.b = PLAYING;
        }
    }

    /** Back press: consumed only to leave full screen, which there is not here. */
    public static boolean F() {
        // Always false here, whereas JZ's back press returns true when it leaves full screen or a
        // tiny window.
        return false;
    }

    /** Forgets the saved position of url, or of every URL when url is null. */
    public static void a(Context context, String url) {
        if (url == null) progress.clear();
        else progress.remove(url);
    }
}
