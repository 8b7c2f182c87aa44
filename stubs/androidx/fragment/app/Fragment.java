/*
 * Steps a fragment among three states in moveTo. On the way up it takes its host and parent and
 * adds its created view; on the way down it pauses, removes the view and clears both, moving the
 * child manager along.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.m.a.g_2;

/**
 * Stand-in for the support Fragment: a piece of UI placed in a container by a FragmentManager, with
 * the lifecycle the manager drives (view creation, resume through g0(), pause, view destruction).
 */
public class Fragment {
    static final int DETACHED = 0, CREATED = 1, RESUMED = 2;

    int state = DETACHED;
    Bundle arguments;
    String tag;
    boolean hidden;
    boolean userVisibleHint = true;
    ViewGroup container;
    View view;
    FragmentActivity host;
    Fragment parent;
    FragmentManager childManager;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public void m(Bundle args) {
        setArguments(args);
    }

    public Bundle m() {
        return arguments;
    }

    public Bundle args() {
        return m();
    }

    /** The host activity; null until attached and after detach. */
    public final FragmentActivity h() {
        return host;
    }

    public final FragmentActivity activity() {
        return h();
    }

    public final Context context() {
        return h();
    }

    public final Fragment A() {
        return parent;
    }

    public final Fragment parentFragment() {
        return A();
    }

    /** Child fragment manager; its fragments go into containers of this fragment's view. */
    public final g_2 n() {
        if (childManager == null) {
            childManager = new g_2(null, this);
            childManager.moveTo(state);
        }
        return (g_2) childManager;
    }

    public final LayoutInflater w() {
        return host.getLayoutInflater();
    }

    public final String getTag() {
        return tag;
    }

    public View getView() {
        return view;
    }

    public void startActivity(Intent intent) {
        // With no host this throws NullPointerException, where androidx throws
        // IllegalStateException.
        host.startActivity(intent);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public final String a(int resId) {
        return host.getString(resId);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void g0() {
        onResume();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    void setHidden(boolean hide) {
        hidden = hide;
        if (view != null) view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** Brings this fragment to the given state of its manager, one step at a time. */
    void moveTo(FragmentManager manager, int target) {
        // Calls no onAttach, onCreate, onStart or onStop, all of which androidx calls.
        if (state == DETACHED && target >= CREATED) {
            host = manager.host();
            parent = manager.parent;
            state = CREATED;
            view = a(w(), container, null);
            if (view != null) {
                if (hidden) view.setVisibility(View.GONE);
                if (container != null) container.addView(view);
            }
            if (childManager != null) childManager.moveTo(CREATED);
        }
        if (state == CREATED && target >= RESUMED) {
            state = RESUMED;
            g0();
            if (childManager != null) childManager.moveTo(RESUMED);
        }
        if (state == RESUMED && target < RESUMED) {
            if (childManager != null) childManager.moveTo(CREATED);
            onPause();
            state = CREATED;
        }
        if (state == CREATED && target < CREATED) {
            if (childManager != null) childManager.moveTo(DETACHED);
            childManager = null;
            onDestroyView();
            if (view != null && container != null) container.removeView(view);
            view = null;
            onDestroy();
            host = null;
            parent = null;
            state = DETACHED;
        }
    }
}
