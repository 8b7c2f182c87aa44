package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support FragmentTransaction: records add/replace/remove/show/hide operations
 * and hands them to its FragmentManager on commit.
 */
public class FragmentTransaction {
    protected static final int ADD = 0, REPLACE = 1, REMOVE = 2, SHOW = 3, HIDE = 4;

    static final class Op {
        int cmd;
        int containerId;
        ViewGroup container;
        Fragment fragment;
        String tag;
    }

    final FragmentManager manager;
    final ArrayList<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    String backStackName;

    protected FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    protected FragmentTransaction op(int cmd, int containerId, ViewGroup container, Fragment fragment, String tag) {
        Op op = new Op();
        op.cmd = cmd;
        op.containerId = containerId;
        op.container = container;
        op.fragment = fragment;
        op.tag = tag;
        ops.add(op);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, null, fragment, tag);
    }

    /** Adds into a container view handed in directly (used by the pager adapter). */
    public FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
        return op(ADD, 0, container, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, null, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, null, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, null, fragment, null);
    }

    /** Only recorded: no screen routes Back to the fragment manager. */
    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        backStackName = name;
        return this;
    }

    /** Queues the transaction; it runs from the main looper (or when the host gets ready). */
    public int commit() {
        manager.enqueue(this);
        // This always returns -1. The library returns the back stack entry id when addToBackStack
        // was called, and a negative number otherwise.
        return -1;
    }

    public void commitNow() {
        // This runs even after addToBackStack. The library's commitNow throws
        // IllegalStateException in that case.
        manager.commitNow(this);
    }
}
