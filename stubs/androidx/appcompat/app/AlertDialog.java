/*
 * Extends the framework AlertDialog, unlike the androidx class. Its Builder applies only a title,
 * a message, the cancelable flag and two buttons, and skips any text left unset.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support AlertDialog, on the framework one: a(message) sets the message. The
 * Builder: b(title), a(message), a(cancelable), b(text, listener) positive, a(text, listener)
 * negative, a() create, c() show.
 */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public void a(CharSequence message) {
        setMessage(message);
    }

    public static class Builder {
        protected final Context context;
        CharSequence title, message, positiveText, negativeText;
        DialogInterface.OnClickListener positive, negative;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder b(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder a(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }

        public AlertDialog a() {
            return apply(new AlertDialog(context));
        }

        public AlertDialog c() {
            AlertDialog dialog = a();
            dialog.show();
            return dialog;
        }

        protected <D extends AlertDialog> D apply(D dialog) {
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positive);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negative);
            return dialog;
        }
    }
}
