package b.i.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Stand-in for the obfuscated name of ContextCompat: a(context, colorId) color, a(context, permission) check. */
public class a_2 extends ContextCompat {

    public static int a(Context context, int id) {
        return getColor(context, id);
    }

    /**
     * Calls Context.checkSelfPermission, which exists only from API 23, whereas ContextCompat's
     * own check also works on older releases.
     */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
