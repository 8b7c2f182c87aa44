package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Stand-in for the material BottomSheetBehavior: moves a sheet view sitting at the bottom of its
 * parent. Collapsed shows only its peek (the sheet's android:minHeight, 0 when unset), expanded
 * shows it whole. b(view) gets the view's behavior, f() state, e(state) sets it, b(callback).
 */
public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    /** Sheet callback: a(sheet, newState) on each state change, a(sheet, slideOffset). */
    public abstract static class e_2 {
        public abstract void a(View bottomSheet, int newState);

        public abstract void a(View bottomSheet, float slideOffset);
    }

    static final WeakHashMap<View, BottomSheetBehavior> behaviors = new WeakHashMap<>();

    final View sheet;
    int state = STATE_COLLAPSED;
    boolean hideable;
    e_2 callback;

    BottomSheetBehavior(View sheet) {
        this.sheet = sheet;
        sheet.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        place();
    }

    /**
     * Any view gets one; the library's from() throws IllegalArgumentException unless the view's
     * CoordinatorLayout params hold a BottomSheetBehavior.
     */
    public static BottomSheetBehavior b(View view) {
        BottomSheetBehavior behavior = behaviors.get(view);
        if (behavior == null) {
            behavior = new BottomSheetBehavior(view);
            behaviors.put(view, behavior);
        }
        return behavior;
    }

    public int f() {
        return state;
    }

    public void e(int newState) {
        if (newState == state) return;
        state = newState;
        // Jumps at once; the library animates, reporting STATE_SETTLING and intermediate slide
        // offsets first.
        place();
        if (callback != null) {
            callback.a(sheet, state == STATE_EXPANDED ? 1f : 0f);
            callback.a(sheet, state);
        }
    }

    /** Hideable flag; nothing here hides the sheet, so it only records the setting. */
    public void b(boolean hideable) {
        this.hideable = hideable;
    }

    public void b(e_2 callback) {
        this.callback = callback;
    }

    void place() {
        int hidden = state == STATE_EXPANDED ? 0 : Math.max(0, sheet.getHeight() - sheet.getMinimumHeight());
        sheet.setTranslationY(hidden);
    }
}
