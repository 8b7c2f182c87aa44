package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the JZ standard player: the layouts' player, the base player as it is. */
public class JZVideoPlayerStandard extends JZVideoPlayer {

    /**
     * Adds no controls, title or bottom progress bar, unlike JZ's standard player, which builds
     * them on top of the base player.
     */
    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
