package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for MaterialDialog: a Dialog with a title, a custom view and positive/negative Buttons.
 * The button callbacks are read from the builder at click time, so they may be set after show().
 */
public class MaterialDialog extends Dialog {

    public interface k_2 {
        void a(MaterialDialog dialog, DialogAction which);
    }

    /** The builder. */
    public static class d_2 {
        private final Context context;
        private CharSequence title, positiveText, negativeText;
        private int layoutRes;
        private boolean wrapInScrollView;
        private boolean autoDismiss = true;
        private k_2 onPositive, onNegative;

        public d_2(Context context) {
            this.context = context;
        }

        public d_2 d(CharSequence title) {
            this.title = title;
            return this;
        }

        public d_2 a(int layoutRes, boolean wrapInScrollView) {
            this.layoutRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Whether a button click also dismisses the dialog (default true). */
        public d_2 a(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public d_2 c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public d_2 b(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public d_2 c(k_2 onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public d_2 b(k_2 onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public MaterialDialog a() {
            return new MaterialDialog(this);
        }
    }

    private final d_2 builder;
    private View customView;

    protected MaterialDialog(d_2 builder) {
        super(builder.context);
        this.builder = builder;
        Context context = getContext();
        if (builder.title != null) setTitle(builder.title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.layoutRes != 0) {
            ViewGroup parent = builder.wrapInScrollView ? new ScrollView(context) : root;
            customView = LayoutInflater.from(context).inflate(builder.layoutRes, parent, false);
            parent.addView(customView);
            if (parent != root) root.addView(parent);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Only negative and positive buttons are built, so DialogAction.NEUTRAL never gets a
        // button here, unlike MaterialDialog, which also shows a neutral button when neutral text
        // is set.
        addButton(buttons, builder.negativeText, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, DialogAction.POSITIVE);
        root.addView(buttons);
        setContentView(root);
    }

    private void addButton(LinearLayout row, CharSequence text, final DialogAction which) {
        if (text == null) return;
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            k_2 callback = which == DialogAction.POSITIVE ? builder.onPositive : builder.onNegative;
            if (callback != null) callback.a(this, which);
            if (builder.autoDismiss) dismiss();
        });
        row.addView(button);
    }

    /** The custom view. */
    public View d() {
        return customView;
    }
}
