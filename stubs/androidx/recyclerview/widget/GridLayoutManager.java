package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for the library's GridLayoutManager: vertical rows of spanCount equal cells, items taking their span size. */
public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;
    SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Counts below 1 become 1; the library throws IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    @Override
    int spans() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return spanSizeLookup == null ? 1 : Math.min(spanCount, spanSizeLookup.getSpanSize(position));
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
