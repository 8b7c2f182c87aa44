package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support SwipeRefreshLayout: a FrameLayout with a spinner at the top. Pulling
 * down past a threshold while the content can't scroll up starts refreshing and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    final ProgressBar spinner;
    final int touchSlop;
    final int threshold;
    OnRefreshListener listener;
    boolean refreshing;
    boolean pulling;
    float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The spinner appears or hides at once here, while the library class animates it.
        showSpinner(refreshing ? threshold / 2f : -1);
    }

    /** Shows the spinner at the given offset from the top, or hides it for a negative offset. */
    void showSpinner(float offset) {
        spinner.setVisibility(offset < 0 ? GONE : VISIBLE);
        spinner.setTranslationY(Math.max(offset, 0));
        spinner.bringToFront();
    }

    boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child.canScrollVertically(-1)) return true;
        }
        return false;
    }

    /**
     * Unlike the library class, which starts no pull while the layout is disabled, this stub never
     * checks isEnabled(), so setEnabled(false) does not stop a pull.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !contentCanScrollUp()
                && ev.getY() - downY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return !refreshing && !contentCanScrollUp();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing && dy > touchSlop) pulling = true;
                if (pulling) showSpinner(Math.min(dy, threshold * 2f) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && dy > threshold;
                    setRefreshing(start);
                    // The listener runs at once on release here, while the library class calls it
                    // only after the spinner has animated into place.
                    if (start && listener != null) listener.onRefresh();
                }
                return true;
        }
        return true;
    }
}
