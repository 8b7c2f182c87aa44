/*
 * Wraps a framework action bar, whereas the androidx class is abstract and is not built over one.
 */
package androidx.appcompat.app;

/** Stand-in for the support ActionBar, over the framework one: a(title) setTitle, d(up) home-as-up. */
public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void d(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
