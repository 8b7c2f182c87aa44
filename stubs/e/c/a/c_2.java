package e.c.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Glide's entry point under its obfuscated name (com.bumptech.glide.Glide extends
 * it): a(activity) or e(context), then a(path) starts a request.
 */
public class c_2 {

    /** Requests load through the target view's context, so the given one is not kept. */
    public static c_2 a(Activity activity) {
        // Unlike Glide, requests are not tied to this activity's lifecycle.
        return new c_2();
    }

    public static c_2 e(Context context) {
        return new c_2();
    }

    public g_2<Drawable> a(String path) {
        return new g_2<>(path);
    }
}
