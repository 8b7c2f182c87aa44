package b.b.k;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Stand-in for the obfuscated name of the support AlertDialog; a_2 is its Builder. */
public class b_2 extends AlertDialog {

    public b_2(Context context) {
        super(context);
    }

    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        @Override
        public b_2 a() {
            return apply(new b_2(context));
        }
    }
}
