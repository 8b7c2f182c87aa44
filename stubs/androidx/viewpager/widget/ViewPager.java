package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import view.pager.ViewPagerAdapter;

/**
 * Stand-in for the support ViewPager: pages from a ViewPagerAdapter laid side by side one width
 * apart, the current page and one on each side kept; a horizontal drag moves them and snaps to the
 * nearest page on release.
 */
public class ViewPager extends ViewGroup {

    /** Page change listener: a(position, offset, offsetPixels) scrolled, b(position) selected, a(state). */
    public interface i_2 {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int position);

        void a(int state);
    }

    public interface j_2 {
        void transformPage(View page, float position);
    }

    public interface PageTransformer extends j_2 {
    }

    static final class Item {
        Object object;
        int position;
    }

    ViewPagerAdapter adapter;
    final ArrayList<Item> items = new ArrayList<>();
    final ArrayList<i_2> listeners = new ArrayList<>();
    j_2 transformer;
    boolean reverseDrawing;
    int current;
    boolean firstLayout = true;
    boolean dragging;
    float downX, downY, lastX;
    final int touchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        // The old adapter's pages are only forgotten here, while the library class first destroys
        // them through the old adapter and removes their views.
        items.clear();
        this.adapter = adapter;
        current = 0;
        if (!firstLayout) populate();
        requestLayout();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        if (firstLayout) {
            requestLayout();
        } else {
            populate();
            // This stub jumps straight to the page, while the library class scrolls there smoothly
            // once laid out.
            scrollTo(current * pageWidth(), 0);
        }
        if (changed) {
            for (i_2 l : new ArrayList<>(listeners)) l.b(item);
        }
    }

    public void a(i_2 listener) {
        listeners.add(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, j_2 transformer) {
        this.transformer = transformer;
        reverseDrawing = reverseDrawingOrder;
        // The two-argument library method also gives pages a hardware layer while they scroll, but
        // this stub leaves layer types alone.
        setChildrenDrawingOrderEnabled(transformer != null);
        transformPages();
    }

    int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    Item itemAt(int position) {
        for (Item it : items) if (it.position == position) return it;
        return null;
    }

    Item itemFor(View child) {
        for (Item it : items) if (adapter.isViewFromObject(child, it.object)) return it;
        return null;
    }

    /** Keeps pages current-1..current+1 (created current first), then marks the primary one. */
    void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (Item it : new ArrayList<>(items)) {
            if (it.position >= count || Math.abs(it.position - current) > 1) {
                items.remove(it);
                adapter.removeItem(this, it.position, it.object);
            }
        }
        for (int p : new int[]{current, current - 1, current + 1}) {
            if (p < 0 || p >= count || itemAt(p) != null) continue;
            Item it = new Item();
            it.position = p;
            it.object = adapter.createItem(this, p);
            items.add(it);
        }
        Item primary = itemAt(current);
        adapter.setPrimaryItem(this, current, primary == null ? null : primary.object);
        adapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (firstLayout) populate();
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item it = itemFor(child);
            if (it == null) continue;
            int left = getPaddingLeft() + it.position * w;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        firstLayout = false;
        if (!dragging) scrollTo(current * w, 0);
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int w = pageWidth();
        if (w <= 0) return;
        int position = l / w;
        for (i_2 listener : new ArrayList<>(listeners)) listener.a(position, (l - position * w) / (float) w, l - position * w);
        transformPages();
    }

    void transformPages() {
        int w = pageWidth();
        if (transformer == null || w <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) w);
        }
    }

    /** Pages drawn left to right, or right to left when the transformer asked for reverse order. */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        Integer[] order = new Integer[childCount];
        for (int i = 0; i < childCount; i++) order[i] = i;
        Arrays.sort(order, (x, y) -> (reverseDrawing ? -1 : 1) * Integer.compare(getChildAt(x).getLeft(), getChildAt(y).getLeft()));
        return order[drawingPosition];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(ev.getX() - downX);
            // The library class needs the horizontal move to exceed twice the vertical one, and it
            // first lets a child that can scroll that way take the drag; this stub checks neither.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) startDrag(ev.getX());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) startDrag(ev.getX());
                if (dragging) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // This stub snaps to the nearest page by scroll position alone and reports
                    // idle (0) at once, while the library class also weighs fling velocity and
                    // distance and reports settling (2) while it animates.
                    setCurrentItem(Math.round(getScrollX() / (float) pageWidth()));
                    for (i_2 l : new ArrayList<>(listeners)) l.a(0);
                }
                break;
        }
        return true;
    }

    void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        for (i_2 l : new ArrayList<>(listeners)) l.a(1);
    }
}
