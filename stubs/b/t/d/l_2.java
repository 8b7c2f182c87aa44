package b.t.d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the library's PagerSnapHelper: the page whose centre is nearest the list's centre snaps to it. */
public class l_2 extends p {

    @Override
    public View c(RecyclerView.LayoutManager layoutManager) {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int d = Math.abs(offCentre(layoutManager, child));
            if (d < bestDistance) {
                best = child;
                bestDistance = d;
            }
        }
        return best;
    }

    @Override
    public int[] distance(RecyclerView.LayoutManager layoutManager, View target) {
        int d = offCentre(layoutManager, target);
        return layoutManager.canScrollVertically() ? new int[] {0, d} : new int[] {d, 0};
    }

    /**
     * Measures the child's own bounds from getTop/getBottom or getLeft/getRight, unlike the
     * library's PagerSnapHelper, which uses the decorated bounds, so item decorations and margins
     * count there but not here.
     */
    int offCentre(RecyclerView.LayoutManager layoutManager, View child) {
        RecyclerView rv = recyclerView;
        if (layoutManager.canScrollVertically()) {
            return (child.getTop() + child.getBottom()) / 2 - (rv.getPaddingTop() + rv.getHeight() - rv.getPaddingBottom()) / 2;
        }
        return (child.getLeft() + child.getRight()) / 2 - (rv.getPaddingLeft() + rv.getWidth() - rv.getPaddingRight()) / 2;
    }
}
