package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the library's RecyclerView: a scrolling ViewGroup that keeps one holder per adapter
 * position (created and bound when its row is first laid out, rebound after notify calls) and
 * attaches only the rows its layout manager finds in the viewport. Holders dropped by removals or
 * view-type changes are reused for items of the same type. Smooth scrolls finish in one posted step.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter adapter;
    LayoutManager layout;
    /** Holder by adapter position, null until that row is first laid out. */
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    final ArrayList<ViewHolder> spare = new ArrayList<>();
    final ArrayList<s> scrollListeners = new ArrayList<>();
    int state = SCROLL_STATE_IDLE;
    int settleBy;
    float touchStart, touchLast;
    final int touchSlop;

    final Runnable settle = new Runnable() {
        @Override
        public void run() {
            scrollMain(settleBy);
            setState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.rv = null;
        for (ViewHolder h : holders) if (h != null) drop(h);
        holders.clear();
        spare.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.rv = this;
        changedAll();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        // A null manager throws NullPointerException here, whereas the library accepts null. The
        // library also throws IllegalArgumentException for a manager already attached to another
        // RecyclerView, and this stub does not.
        layout.rv = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /** Only an optimisation hint in the library; sizes are always measured here. */
    public void setHasFixedSize(boolean fixed) {
    }

    public void addOnScrollListener(s listener) {
        scrollListeners.add(listener);
    }

    /** Jumps at the next layout: a shown item scrolls just into view, others align to the nearer edge. */
    public void scrollToPosition(int position) {
        // A smooth scroll that is already posted still runs afterwards. The library's
        // scrollToPosition calls stopScroll first, ending any scroll and going IDLE.
        if (layout == null) return;
        layout.pendingPos = position;
        requestLayout();
    }

    public void smoothScrollToPosition(int position) {
        if (layout == null || !isLaidOut()) {
            // Before the first layout, the stub jumps instead. The library still starts an
            // animated smooth scroller through its LayoutManager.
            scrollToPosition(position);
            return;
        }
        int d = layout.distanceTo(position);
        smoothScrollBy(layout.canScrollVertically() ? 0 : d, layout.canScrollVertically() ? d : 0);
    }

    /** SETTLING now, then the scroll and IDLE in one posted step. */
    public void smoothScrollBy(int dx, int dy) {
        if (layout == null) return;
        int d = layout.canScrollVertically() ? dy : dx;
        if (d == 0) return;
        removeCallbacks(settle);
        settleBy = d;
        setState(SCROLL_STATE_SETTLING);
        // Listeners get a single onScrolled with the whole distance. The library animates over
        // many frames, reporting each step.
        post(settle);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout != null) scrollMain(layout.canScrollVertically() ? y : x);
    }

    void scrollMain(int d) {
        if (layout == null || !isLaidOut() || d == 0) return;
        int c = layout.scroll(d);
        if (c != 0) dispatchScrolled(layout.canScrollVertically() ? 0 : c, layout.canScrollVertically() ? c : 0);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layout != null && layout.canScrollVertically() && layout.canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layout != null && !layout.canScrollVertically() && layout.canScroll(direction);
    }

    void setState(int newState) {
        if (newState == state) return;
        state = newState;
        // Listeners run in the order added; the library calls them from the last added to the
        // first, here and for onScrolled.
        for (int i = 0; i < scrollListeners.size(); i++) scrollListeners.get(i).a(this, newState);
    }

    void dispatchScrolled(int dx, int dy) {
        for (int i = 0; i < scrollListeners.size(); i++) scrollListeners.get(i).a(this, dx, dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return touch(e) && state == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touch(e);
    }

    /** Drags along the layout axis once the finger passes the touch slop; IDLE on release. */
    boolean touch(MotionEvent e) {
        if (layout == null) return false;
        float at = layout.canScrollVertically() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStart = touchLast = at;
                if (state == SCROLL_STATE_SETTLING) {
                    removeCallbacks(settle);
                    setState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != SCROLL_STATE_DRAGGING && Math.abs(at - touchStart) > touchSlop) {
                    touchLast = at;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (state == SCROLL_STATE_DRAGGING) {
                    int d = (int) (touchLast - at);
                    touchLast -= d;
                    scrollMain(d);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release never flings: the state goes straight to IDLE. The library turns a fast
                // release into a fling in SETTLING.
                if (state == SCROLL_STATE_DRAGGING) setState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        int[] size = layout.measure(widthSpec, heightSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    /** A layout pass that changes the range of shown items reports a (0, 0) scroll, as the library does. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) return;
        long before = shownRange();
        layout.fill();
        if (shownRange() != before) dispatchScrolled(0, 0);
    }

    /** First and last position of the attached item views, both NO_POSITION when none is. */
    long shownRange() {
        int first = NO_POSITION, last = NO_POSITION;
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i) == null || holders.get(i).itemView.getParent() != this) continue;
            if (first == NO_POSITION) first = i;
            last = i;
        }
        return ((long) first << 32) | (last & 0xffffffffL);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // These are plain MarginLayoutParams. The library hands out RecyclerView.LayoutParams from
        // its LayoutManager and throws IllegalStateException when no LayoutManager is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    int count() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The bound holder for a position, reusing a spare one of the same view type before creating one. */
    ViewHolder holder(int position) {
        ViewHolder h = holders.get(position);
        int type = h != null && h.bound ? h.type : adapter.getItemViewType(position);
        if (h != null && h.type != type) {
            drop(h);
            h = null;
        }
        if (h == null) {
            for (ViewHolder sh : spare) if (sh.type == type) h = sh;
            if (h != null) {
                spare.remove(h);
            } else {
                // There is no check that the new itemView has no parent. The library throws
                // IllegalStateException when it is already attached.
                h = adapter.onCreateViewHolder(this, type);
                h.type = type;
                LayoutParams lp = h.itemView.getLayoutParams();
                if (!checkLayoutParams(lp)) h.itemView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
            }
            holders.set(position, h);
        }
        if (!h.bound) {
            h.position = position;
            h.bound = true;
            adapter.onBindViewHolder(h, position);
        }
        return h;
    }

    void drop(ViewHolder h) {
        if (h.itemView.getParent() == this) removeViewInLayout(h.itemView);
        h.position = NO_POSITION;
        h.bound = false;
        spare.add(h);
    }

    void attach(View v) {
        if (v.getParent() != this) addViewInLayout(v, -1, v.getLayoutParams(), true);
    }

    /** Detaches every item view outside positions [from, to). */
    void show(int from, int to) {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder h = holders.get(i);
            // Detached views keep their holder and binding, so rows scrolled away are neither
            // recycled nor rebound. The library recycles them into a pool and rebinds on return.
            if (h != null && (i < from || i >= to) && h.itemView.getParent() == this) removeViewInLayout(h.itemView);
        }
        invalidate();
    }

    /** Matches the holder list to the item count; with all (or a count the adapter was not told of) every holder rebinds. */
    void sync(boolean all) {
        int n = count();
        if (!all && holders.size() == n) return;
        while (holders.size() > n) {
            ViewHolder h = holders.remove(holders.size() - 1);
            if (h != null) drop(h);
        }
        while (holders.size() < n) holders.add(null);
        for (ViewHolder h : holders) if (h != null) h.bound = false;
    }

    void changedAll() {
        sync(true);
        requestLayout();
    }

    void inserted(int start, int count) {
        for (int i = 0; i < count; i++) holders.add(Math.min(start, holders.size()), null);
        renumber(start);
    }

    void removed(int start, int count) {
        for (int i = 0; i < count && start < holders.size(); i++) {
            ViewHolder h = holders.remove(start);
            if (h != null) drop(h);
        }
        renumber(start);
    }

    void changed(int start, int count) {
        for (int i = Math.max(0, start); i < Math.min(holders.size(), start + count); i++) {
            if (holders.get(i) != null) holders.get(i).bound = false;
        }
        requestLayout();
    }

    void renumber(int from) {
        for (int i = Math.max(0, from); i < holders.size(); i++) if (holders.get(i) != null) holders.get(i).position = i;
        requestLayout();
    }

    /** Stand-in for RecyclerView.Adapter; every notify form the app uses maps onto four updates. */
    public abstract static class Adapter {
        RecyclerView rv;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        /** getItemCount */
        public int b() {
            return getItemCount();
        }

        /** getItemViewType */
        public int b(int position) {
            return getItemViewType(position);
        }

        public void notifyDataSetChanged() {
            if (rv != null) rv.changedAll();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        public void e() {
            notifyDataSetChanged();
        }

        public void f() {
            notifyDataSetChanged();
        }

        public void notifyItemsInserted(int start, int count) {
            if (rv != null) rv.inserted(start, count);
        }

        public void itemInserted(int position) {
            notifyItemsInserted(position, 1);
        }

        public void insertItem(int position) {
            notifyItemsInserted(position, 1);
        }

        void removeRange(int start, int count) {
            if (rv != null) rv.removed(start, count);
        }

        public void itemRemoved(int position) {
            removeRange(position, 1);
        }

        /** Item removed. */
        public void e(int position) {
            removeRange(position, 1);
        }

        public void itemRangeChanged(int start, int count) {
            if (rv != null) rv.changed(start, count);
        }

        /** Range changed. */
        public void a(int start, int count) {
            itemRangeChanged(start, count);
        }

        public void updateItem(int position) {
            itemRangeChanged(position, 1);
        }
    }

    /** Stand-in for RecyclerView.ViewHolder. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int type;
        boolean bound;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return bound ? position : NO_POSITION;
        }

        public final int g() {
            return getAdapterPosition();
        }

        public final int getItemViewType() {
            return type;
        }

        public final int i() {
            return type;
        }
    }

    /** Stand-in for RecyclerView.LayoutManager; LinearLayoutManager does the work. */
    public abstract static class LayoutManager {
        RecyclerView rv;
        int pendingPos = NO_POSITION;

        public abstract boolean canScrollVertically();

        abstract int[] measure(int widthSpec, int heightSpec);

        abstract int fill();

        abstract int scroll(int d);

        abstract boolean canScroll(int direction);

        abstract int distanceTo(int position);

        /** getItemCount */
        public int j() {
            return rv == null ? 0 : rv.count();
        }

        /** getPosition of an item view. */
        public int l(View view) {
            if (rv != null) for (ViewHolder h : rv.holders) if (h != null && h.itemView == view) return h.position;
            return NO_POSITION;
        }
    }

    /** Obfuscated name of OnScrollListener: a(rv, state) is onScrollStateChanged, a(rv, dx, dy) onScrolled. */
    public abstract static class s {
        public void a(RecyclerView recyclerView, int newState) {
        }

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class OnScrollListener extends s {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {
            onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            onScrolled(recyclerView, dx, dy);
        }
    }
}
