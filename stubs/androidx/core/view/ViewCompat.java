package androidx.core.view;

import android.view.View;

/** Stand-in for the support ViewCompat: setTransitionName on the view. */
public class ViewCompat {

    public static void setTransitionName(View view, String transitionName) {
        view.setTransitionName(transitionName);
    }
}
