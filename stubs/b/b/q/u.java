package b.b.q;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/** Stand-in for the obfuscated name of the support PopupMenu: a() menu, b() show, a(listener). */
public class u extends PopupMenu {

    public interface d_2 extends PopupMenu.OnMenuItemClickListener {
    }

    public u(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    public Menu a() {
        return getMenu();
    }

    public void b() {
        show();
    }

    public void a(d_2 listener) {
        setOnMenuItemClickListener(listener);
    }
}
