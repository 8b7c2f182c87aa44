package com.daimajia.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for NumberProgressBar: a horizontal bar with the percentage drawn at its reached end. */
public class NumberProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int max = 100;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The AttributeSet is ignored, so colours and sizes are fixed, unlike NumberProgressBar,
        // which reads them from XML attributes.
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(10 * density);
        paint.setStrokeWidth(2 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped into 0..max here (150 with max 100 gives 100), whereas
        // NumberProgressBar ignores a value outside that range.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setMax(int max) {
        if (max > 0) this.max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress * 100 / max + "%";
        float textWidth = paint.measureText(text);
        float gap = paint.getStrokeWidth() * 2;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        float reached = left + (right - left - textWidth - 2 * gap) * progress / max;
        paint.setColor(0xFFFF3D7F);
        if (reached > left) canvas.drawLine(left, y, reached, y, paint);
        canvas.drawText(text, reached + gap, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(reached + textWidth + 2 * gap, y, right, y, paint);
    }
}
