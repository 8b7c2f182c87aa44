package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for BottomBar: a LinearLayout whose child views are the tabs (a tab's id is its view
 * id). A click selects a tab; the selected tab is marked selected and fully opaque.
 */
public class BottomBar extends LinearLayout {

    private View selected;
    private OnTabSelectListener listener;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Tabs come from child views; the library builds them from an XML tab resource instead.
        child.setOnClickListener(this::select);
        child.setAlpha(0.6f);
    }

    /** Like the library, tells the new listener the current tab at once. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && selected != null) listener.onTabSelected(selected.getId());
    }

    /** Selects the default tab by its id. */
    public void h(int tabId) {
        select(findViewById(tabId));
    }

    /** Selects the tab at position; animate is not used. */
    public void a(int position, boolean animate) {
        select(getChildAt(position));
    }

    private void select(View tab) {
        // Clicking the selected tab does nothing; the library tells an OnTabReselectListener.
        if (tab == null || tab == selected) return;
        if (selected != null) {
            selected.setSelected(false);
            selected.setAlpha(0.6f);
        }
        selected = tab;
        tab.setSelected(true);
        tab.setAlpha(1f);
        if (listener != null) listener.onTabSelected(tab.getId());
    }
}
