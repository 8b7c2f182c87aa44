/*
 * Checks RotateDownPageTransformer on a bare 400 × 800 view whose scale, Y rotation and Y
 * translation were set beforehand, so the transform must reset them.
 */
package app.transformer;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageTransformerTest {

    @Test
    public void rotateDownTurnsAResetPageAboutItsBottomCentreAndHidesFarPages() {
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 400, 800);
        page.setScaleX(2);
        page.setRotationY(30);
        page.setTranslationY(5);
        RotateDownPageTransformer transformer = new RotateDownPageTransformer();
        for (float position : new float[]{0.5f, -1f}) {
            transformer.transformPage(page, position);
            // Pivot at bottom centre (200, 800); rotation is 18.75 degrees times position, e.g.
            // 9.375 at 0.5 and −18.75 at −1; alpha 0 only one page away.
            assertArrayEquals(new float[]{200, 800, 18.75f * position, 0, 1, 0, 0, position == -1f ? 0 : 1}, new float[]{page.getPivotX(),
                    page.getPivotY(), page.getRotation(), page.getRotationY(), page.getScaleX(), page.getTranslationX(), page.getTranslationY(), page.getAlpha()}, 0.001f);
        }
    }
}
