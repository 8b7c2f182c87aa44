package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import java.util.Arrays;

/**
 * Stand-in for the library's LinearLayoutManager: stacks rows along one axis (one item per row;
 * GridLayoutManager puts spans side by side) and lays out only the rows that meet the viewport.
 * An item whose size along the axis is MATCH_PARENT gets the viewport's size.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    /** First laid-out row: the holder of its first item (anchorPos once that holder is gone) and its leading edge (<= 0). */
    RecyclerView.ViewHolder anchor;
    int anchorPos, anchorOff;
    int lastVisible = RecyclerView.NO_POSITION;
    boolean atStart = true, atEnd = true;
    /** Per pass: first item of each row, row sizes along the axis (-1 until measured), viewport sizes. */
    int[] rowStart = new int[0], rowSize;
    int extent, cross, crossMode, maxCross;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Reverse layouts are not supported (the app passes false). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any value other than VERTICAL is treated as horizontal. The library throws
        // IllegalArgumentException for an orientation that is neither HORIZONTAL nor VERTICAL.
        this.orientation = orientation;
    }

    /** setInitialPrefetchItemCount: nothing is prefetched here. */
    public void k(int count) {
    }

    /** findLastVisibleItemPosition, as of the last layout. */
    public int K() {
        return lastVisible;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    int spans() {
        return 1;
    }

    int spanSize(int position) {
        return 1;
    }

    /** Starts a pass: groups items into rows and forgets measured sizes. */
    void rows(int extent, int cross, int crossMode) {
        rv.sync(false);
        int n = j(), span = spans(), r = 0, used = span;
        int[] starts = new int[n];
        for (int i = 0; i < n; i++) {
            int s = Math.min(span, spanSize(i));
            if (used + s > span) {
                starts[r++] = i;
                used = 0;
            }
            used += s;
        }
        rowStart = Arrays.copyOf(starts, r);
        rowSize = new int[r];
        Arrays.fill(rowSize, -1);
        this.extent = extent;
        this.cross = cross;
        this.crossMode = crossMode;
        maxCross = 0;
        if (anchor != null && anchor.position >= 0) anchorPos = anchor.position;
        else anchor = null; // removed; it may come back for another item
        anchorPos = Math.max(0, Math.min(anchorPos, n - 1));
    }

    void rowsForViewport() {
        int w = rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        int h = rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
        rows(canScrollVertically() ? h : w, canScrollVertically() ? w : h, MeasureSpec.EXACTLY);
    }

    int rowOf(int position) {
        int r = Arrays.binarySearch(rowStart, position);
        return r >= 0 ? r : -r - 2;
    }

    int rowEnd(int r) {
        return r + 1 < rowStart.length ? rowStart[r + 1] : j();
    }

    /** Binds and measures row r's items; returns the row's size along the axis, margins included. */
    int size(int r) {
        if (rowSize[r] >= 0) return rowSize[r];
        boolean vert = canScrollVertically();
        int max = 0, sum = 0, k = 0;
        for (int p = rowStart[r]; p < rowEnd(r); p++) {
            View v = rv.holder(p).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
            int mainMargins = vert ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int crossMargins = vert ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainSize = vert ? lp.height : lp.width;
            int s = spanSize(p);
            int cell = cross * (k + s) / spans() - cross * k / spans();
            k += s;
            int crossSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, crossMode),
                    crossMargins, vert ? lp.width : lp.height);
            int mainSpec = mainSize == ViewGroup.LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, extent - mainMargins), MeasureSpec.EXACTLY)
                    : ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), mainMargins, mainSize);
            if (vert) v.measure(crossSpec, mainSpec);
            else v.measure(mainSpec, crossSpec);
            max = Math.max(max, (vert ? v.getMeasuredHeight() : v.getMeasuredWidth()) + mainMargins);
            sum += (vert ? v.getMeasuredWidth() : v.getMeasuredHeight()) + crossMargins;
        }
        maxCross = Math.max(maxCross, sum);
        return rowSize[r] = max;
    }

    /** Scroll needed to show the item whole (its start edge when it is larger than the viewport); rows must be current. */
    int distance(int position) {
        if (rowStart.length == 0) return 0;
        int r = rowOf(Math.max(0, Math.min(position, j() - 1))), a = rowOf(anchorPos), start = anchorOff;
        for (int i = a; i < r; i++) start += size(i);
        for (int i = r; i < a; i++) start -= size(i);
        int over = start + size(r) - extent;
        return start < 0 ? start : over > 0 ? Math.min(start, over) : 0;
    }

    @Override
    int distanceTo(int position) {
        rowsForViewport();
        return distance(position);
    }

    @Override
    int scroll(int d) {
        anchorOff -= d;
        int shift = fill();
        return rowStart.length == 0 || extent <= 0 ? 0 : d - shift;
    }

    @Override
    boolean canScroll(int direction) {
        return direction < 0 ? !atStart : !atEnd;
    }

    /**
     * Lays out the rows that meet the viewport, clamped to the content. Returns how far the clamping
     * moved the content towards the end.
     */
    @Override
    int fill() {
        rowsForViewport();
        int n = rowStart.length, shift = 0;
        lastVisible = RecyclerView.NO_POSITION;
        atStart = atEnd = true;
        if (n == 0 || extent <= 0) {
            rv.show(0, 0);
            return 0;
        }
        if (pendingPos != RecyclerView.NO_POSITION) {
            int p = Math.max(0, Math.min(pendingPos, j() - 1));
            RecyclerView.ViewHolder h = rv.holders.get(p);
            pendingPos = RecyclerView.NO_POSITION;
            if (h != null && h.itemView.getParent() == rv) {
                anchorOff -= distance(p);
            } else {
                // Off screen: one after the shown items ends at the bottom, any other starts at the top.
                anchorOff = p > anchorPos && rv.getChildCount() > 0 ? extent - size(rowOf(p)) : 0;
                anchorPos = p;
            }
        }
        int r = rowOf(anchorPos), off = anchorOff;
        while (r < n - 1 && off < 0 && off + size(r) <= 0) off += size(r++);
        while (off > 0 && r > 0) off -= size(--r);
        if (off > 0) {
            shift = -off;
            off = 0;
        }
        int last = r, end = off + size(r);
        while (end < extent && last < n - 1) end += size(++last);
        while (end < extent && (off < 0 || r > 0)) {
            if (off < 0) {
                int d = Math.min(extent - end, -off);
                off += d;
                end += d;
                shift += d;
            } else {
                off -= size(--r);
            }
        }
        anchorPos = rowStart[r];
        anchor = rv.holders.get(anchorPos);
        anchorOff = off;
        atStart = r == 0 && off >= 0;
        atEnd = last == n - 1 && end <= extent;
        lastVisible = rowEnd(last) - 1;

        boolean vert = canScrollVertically();
        int left = rv.getPaddingLeft(), top = rv.getPaddingTop();
        for (int i = r, at = off; i <= last; at += size(i++)) {
            int k = 0;
            for (int p = rowStart[i]; p < rowEnd(i); p++) {
                View v = rv.holders.get(p).itemView;
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                int c = cross * k / spans();
                k += spanSize(p);
                int x = left + lp.leftMargin + (vert ? c : at), y = top + lp.topMargin + (vert ? at : c);
                rv.attach(v);
                v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
            }
        }
        rv.show(rowStart[r], rowEnd(last));
        return shift;
    }

    /** Sizes a wrap-content axis from the items in the rows that fit (all of them when unbounded). */
    @Override
    int[] measure(int widthSpec, int heightSpec) {
        boolean vert = canScrollVertically();
        int mainSpec = vert ? heightSpec : widthSpec, crossSpec = vert ? widthSpec : heightSpec;
        int mainPad = vert ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossPad = vert ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int main = MeasureSpec.getSize(mainSpec), across = MeasureSpec.getSize(crossSpec);
        if (MeasureSpec.getMode(mainSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(crossSpec) != MeasureSpec.EXACTLY) {
            int limit = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : main - mainPad;
            rows(Math.max(0, main - mainPad), Math.max(0, across - crossPad), MeasureSpec.getMode(crossSpec));
            int sum = 0;
            for (int r = 0; r < rowStart.length && sum < limit; r++) sum += size(r);
            main = View.resolveSize(sum + mainPad, mainSpec);
            across = View.resolveSize(maxCross + crossPad, crossSpec);
        }
        return vert ? new int[] {across, main} : new int[] {main, across};
    }
}
