package b.i.m;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Stand-in for the obfuscated name of ViewCompat: a(view, name) sets the transition name. */
public class v extends ViewCompat {

    public static void a(View view, String transitionName) {
        setTransitionName(view, transitionName);
    }
}
