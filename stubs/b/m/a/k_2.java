package b.m.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for the obfuscated name of the support FragmentTransaction: a() commit, a(String)
 * addToBackStack, a(id, fragment) add, b(id, fragment) replace, c(fragment) show, d(fragment) hide.
 */
public class k_2 extends FragmentTransaction {

    public k_2(FragmentManager manager) {
        super(manager);
    }

    public int a() {
        return commit();
    }

    public k_2 a(String name) {
        addToBackStack(name);
        return this;
    }

    public k_2 a(int containerViewId, Fragment fragment) {
        add(containerViewId, fragment, null);
        return this;
    }

    public k_2 b(int containerViewId, Fragment fragment) {
        op(REPLACE, containerViewId, null, fragment, null);
        return this;
    }

    public k_2 c(Fragment fragment) {
        show(fragment);
        return this;
    }

    public k_2 d(Fragment fragment) {
        hide(fragment);
        return this;
    }
}
