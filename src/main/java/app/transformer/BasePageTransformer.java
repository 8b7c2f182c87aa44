/*
 * Base class for ViewPager page animations. Each transformPage call first puts the page back to a
 * neutral state, then applies the subclass effect, then runs an optional extra hook. Because of
 * the reset, a subclass only needs to set the properties it changes.
 */
package app.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        resetViewState(page, position);
        applyTransformation(page, position);
        applyExtraTransform(page, position);
    }

    public abstract void applyTransformation(View page, float position);

    public void applyExtraTransform(View view, float position) {

    }

    public void resetViewState(View page, float position) {
        int pageWidth = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);

        // When the position is not fixed, this translation cancels the pager's own scroll and
        // keeps the page in place. For example, width 1080 at position 0.5 gives -540.
        page.setTranslationX(isPositionFixed() ? 0 : -pageWidth * position);
        if (isFadeEnabled()) {
            // Pages at or beyond one full page away (position ≤ -1 or ≥ 1) become invisible, and
            // the rest are opaque.
            page.setAlpha(position <= -1f || position >= 1f ? 0 : 1);
        } else {
            page.setAlpha(1);
        }
    }

    public abstract boolean isPositionFixed();

    public boolean isFadeEnabled() {
        return true;
    }

}
