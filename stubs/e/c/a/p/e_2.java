package e.c.a.p;

import android.widget.ImageView;

/**
 * Stand-in for Glide's request options (com.bumptech.glide.request.RequestOptions extends it):
 * b(res) placeholder, b() centre-crop, c() fit-centre.
 */
public class e_2 {

    public int placeholder;
    public ImageView.ScaleType scale;

    public e_2 b(int resId) {
        placeholder = resId;
        return this;
    }

    public e_2 b() {
        // Only the view's scale type is set, where Glide's centerCrop crops the bitmap itself.
        scale = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public e_2 c() {
        scale = ImageView.ScaleType.FIT_CENTER;
        return this;
    }
}
