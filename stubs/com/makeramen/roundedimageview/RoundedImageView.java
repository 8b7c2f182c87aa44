package com.makeramen.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for RoundedImageView: an ImageView that draws a border (corners are not rounded). */
public class RoundedImageView extends ImageView {

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(0);
        border.setColor(0xFF000000);
    }

    /**
     * No corner radius or oval setters, which the library has.
     */
    public void setBorderWidth(float width) {
        border.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = border.getStrokeWidth();
        if (width > 0) {
            float half = width / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, border);
        }
    }
}
