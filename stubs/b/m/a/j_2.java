package b.m.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import view.pager.ViewPagerAdapter;

/**
 * Stand-in for the support FragmentPagerAdapter: each pager page is a fragment from c(position),
 * added to the pager through the given fragment manager under the tag
 * "android:switcher:" + pagerId + ":" + position. a() is the page count.
 */
public abstract class j_2 extends ViewPagerAdapter {
    public final g_2 manager;
    public FragmentTransaction transaction;
    public Fragment primary;

    public j_2(g_2 manager) {
        this.manager = manager;
    }

    public abstract Fragment c(int position);

    public abstract int a();

    @Override
    public int getCount() {
        return a();
    }

    /** The fragment for a page: the one already added for it, or a new one from c(position). */
    public Object a(ViewGroup container, int position) {
        return createItem(container, position);
    }

    @Override
    public Object createItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment found by tag is returned without being attached, unlike FragmentPagerAdapter,
        // which re-attaches it in the pending transaction.
        if (fragment != null) return fragment;
        if (transaction == null) transaction = manager.beginTransaction();
        fragment = c(position);
        transaction.add(container, fragment, tag);
        if (fragment != primary) fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public void removeItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = manager.beginTransaction();
        // The fragment is removed here, whereas FragmentPagerAdapter only detaches it, keeping it
        // in the manager for reuse.
        transaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object == primary) return;
        if (primary != null) primary.setUserVisibleHint(false);
        primary = (Fragment) object;
        if (primary != null) primary.setUserVisibleHint(true);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            FragmentTransaction t = transaction;
            transaction = null;
            t.commitNow();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
