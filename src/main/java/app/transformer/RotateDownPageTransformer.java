/*
 * Swings each page about its bottom centre as it scrolls, with no translation. The angle is 15 ×
 * 1.25 × position degrees, so position 1 gives 18.75 degrees clockwise.
 */
package app.transformer;

import android.view.View;

public class RotateDownPageTransformer extends BasePageTransformer {

    private static final float DEFAULT_MAX_ROTATE = 15f;

    @Override
    public void applyTransformation(View page, float position) {
        final float rotation = -DEFAULT_MAX_ROTATE * position;

        final int width = page.getWidth();
        final int height = page.getHeight();
        page.setPivotX(width * 0.5f);
        page.setPivotY(height * 1.0f);
        page.setRotation(rotation * -1.25f);
    }

    @Override
    public boolean isPositionFixed() {
        return true;
    }
}
