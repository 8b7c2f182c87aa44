package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import b.m.a.k_2;

/**
 * Stand-in for the support FragmentManager: keeps the fragments of an activity (or of a parent
 * fragment), runs transactions and moves the fragments along with the host's state.
 */
public class FragmentManager {
    final FragmentActivity activity;
    final Fragment parent;
    final ArrayList<Fragment> fragments = new ArrayList<>();
    final ArrayList<FragmentTransaction> pending = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    int state = Fragment.DETACHED;

    protected FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new k_2(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // This returns the earliest added fragment with the tag. The library searches added
        // fragments from the most recently added one back, so with duplicate tags it returns the
        // latest.
        for (Fragment f : fragments) {
            if (tag != null && tag.equals(f.tag)) return f;
        }
        return null;
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    FragmentActivity host() {
        return parent != null ? parent.host : activity;
    }

    void moveTo(int newState) {
        state = newState;
        execPending();
        for (Fragment f : new ArrayList<>(fragments)) f.moveTo(this, newState);
    }

    void enqueue(FragmentTransaction t) {
        pending.add(t);
        handler.post(this::execPending);
    }

    void commitNow(FragmentTransaction t) {
        pending.add(t);
        execPending();
    }

    /** Runs queued transactions once the host is created and, for a child manager, has its view. */
    void execPending() {
        if (state < Fragment.CREATED || (parent != null && parent.view == null)) return;
        while (!pending.isEmpty()) run(pending.remove(0));
    }

    void run(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.ops) {
            Fragment f = op.fragment;
            if (op.cmd == FragmentTransaction.ADD || op.cmd == FragmentTransaction.REPLACE) {
                ViewGroup c = op.container != null ? op.container : container(op.containerId);
                if (op.cmd == FragmentTransaction.REPLACE) {
                    for (Fragment old : new ArrayList<>(fragments)) {
                        if (old.container == c) remove(old);
                    }
                }
                f.container = c;
                f.tag = op.tag;
                fragments.add(f);
                f.moveTo(this, state);
            } else if (op.cmd == FragmentTransaction.REMOVE) {
                remove(f);
            } else {
                f.setHidden(op.cmd == FragmentTransaction.HIDE);
            }
        }
    }

    void remove(Fragment f) {
        fragments.remove(f);
        f.moveTo(this, Fragment.DETACHED);
    }

    ViewGroup container(int id) {
        if (id == 0) return null;
        ViewGroup c = parent != null ? parent.view.findViewById(id) : activity.findViewById(id);
        if (c == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id));
        return c;
    }
}
