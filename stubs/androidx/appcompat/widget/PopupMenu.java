/*
 * Subclasses the framework PopupMenu and its listener, which the androidx class does not.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/** Stand-in for the support PopupMenu: the framework PopupMenu (getMenu, show, listener). */
public class PopupMenu extends android.widget.PopupMenu {

    public interface OnMenuItemClickListener extends android.widget.PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public PopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }
}
