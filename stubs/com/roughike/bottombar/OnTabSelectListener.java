package com.roughike.bottombar;

/** Stand-in for BottomBar's selection listener: told the id of the tab selected. */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
