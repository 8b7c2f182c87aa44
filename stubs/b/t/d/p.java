package b.t.d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the library's SnapHelper: whenever the list comes to rest, scrolls the snap view into place. */
public abstract class p {
    RecyclerView recyclerView;

    /** attachToRecyclerView */
    public void a(RecyclerView rv) {
        recyclerView = rv;
        // Only the idle state is handled, whereas SnapHelper also installs an OnFlingListener so a
        // fling snaps straight to a target position.
        rv.addOnScrollListener(new RecyclerView.s() {
            @Override
            public void a(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) return;
                View target = c(rv.getLayoutManager());
                if (target == null) return;
                int[] d = distance(rv.getLayoutManager(), target);
                if (d[0] != 0 || d[1] != 0) rv.smoothScrollBy(d[0], d[1]);
            }
        });
    }

    /** findSnapView: the item view to bring into place, or null. */
    public abstract View c(RecyclerView.LayoutManager layoutManager);

    /** {dx, dy} that puts target in its snapped place. */
    public abstract int[] distance(RecyclerView.LayoutManager layoutManager, View target);
}
