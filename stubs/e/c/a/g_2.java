package e.c.a;

import android.widget.ImageView;


import e.c.a.p.e_2;

/**
 * Stand-in for Glide's request builder (com.bumptech.glide.RequestBuilder extends it): a(options)
 * applies options, a(view) loads the image, or a video file's frame, sized to the view.
 */
public class g_2<T> {

    private final String path;
    private e_2 options = new e_2();

    public g_2(String path) {
        this.path = path;
    }

    public g_2<T> a(e_2 options) {
        // These options replace earlier ones, where Glide's apply merges them.
        this.options = options;
        return this;
    }

    public void a(ImageView view) {
        ImageLoader.load(view, path, options.placeholder, options.scale);
    }
}
