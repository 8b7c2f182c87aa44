/*
 * Calls Context.getColor directly, without androidx's fallback for older platforms.
 */
package androidx.core.content;

import android.content.Context;

/** Stand-in for the support ContextCompat: getColor reads a color resource in the context's theme. */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
