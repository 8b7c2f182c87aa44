/*
 * Uses the framework action bar directly, with no AppCompat delegate of the kind androidx uses.
 */
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for AppCompatActivity: the support action bar is the framework one, so a(toolbar)
 * (setSupportActionBar) installs the toolbar as the activity's action bar and o()
 * (getSupportActionBar) wraps it.
 */
public class AppCompatActivity extends FragmentActivity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar o() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
