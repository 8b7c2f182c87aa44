package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import b.m.a.g_2;

/**
 * Stand-in for the support FragmentActivity: a framework Activity that owns a FragmentManager and
 * passes its own lifecycle down to the fragments.
 */
public class FragmentActivity extends Activity {
    final FragmentManager fragments = new g_2(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public g_2 g() {
        return (g_2) fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.moveTo(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.execPending();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.moveTo(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        // onPause drops fragments to CREATED; the library moves them only to STARTED there,
        // reaching CREATED in onStop.
        fragments.moveTo(Fragment.CREATED);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragments.moveTo(Fragment.DETACHED);
        super.onDestroy();
    }
}
