/*
 * Rounded image view whose height follows its width at a set ratio. onMeasure keeps the width the
 * parent allowed and replaces the height with width divided by aspectRatio.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class DynamicHeightNetworkImageView extends RoundedImageView {
    public float aspectRatio = 1.5f;

    public DynamicHeightNetworkImageView(Context context) {
        super(context);
    }

    public DynamicHeightNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightNetworkImageView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // With the default ratio of 1.5, a width of 300 gives a height of 200; the int cast drops
        // any fraction.
        setMeasuredDimension(width, (int) (width / aspectRatio));
    }

    public void setAspectRatio(final float aspectRatio) {
        // Writing the public field directly does not remeasure; this setter requests a layout so
        // the new ratio takes effect.
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
