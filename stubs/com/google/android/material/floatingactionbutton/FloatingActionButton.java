package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Stand-in for the material FloatingActionButton: an ImageButton with g() show and c() hide. */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Show and hide are instant, where the library animates a scale.
     */
    public void g() {
        setVisibility(VISIBLE);
    }

    public void c() {
        setVisibility(GONE);
    }
}
