package e.e.b.c.r;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for the material BottomSheetDialog: a Dialog whose window spans the screen width at
 * the bottom, showing the view given to setContentView.
 */
public class a_2 extends Dialog {

    public a_2(Context context) {
        // Unlike the material bottom sheet, this dialog cannot be dragged or swiped down to
        // dismiss.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
