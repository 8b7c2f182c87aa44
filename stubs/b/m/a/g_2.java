package b.m.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Stand-in for the obfuscated name of the support FragmentManager; a() begins a transaction. */
public class g_2 extends FragmentManager {

    public g_2(FragmentActivity activity, Fragment parent) {
        super(activity, parent);
    }

    public k_2 a() {
        return (k_2) beginTransaction();
    }
}
