package com.apradanas.simplelinkabletext;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a linkable-text rule: every match of a pattern gets a style, a colour, an optional
 * underline and a click listener told the matched text.
 */
public class Link {

    /** In the order of android.graphics.Typeface's style constants. */
    public enum TextStyle { NORMAL, BOLD, ITALIC, BOLD_ITALIC }

    public interface a_2 {
        void a(String clickedText);
    }

    /** Marks the spans a Link adds, so they can be cleared before re-styling. */
    interface Part {
    }

    private final Pattern pattern;
    private boolean underlined;
    private TextStyle style = TextStyle.NORMAL;
    private int color;
    private a_2 listener;

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    public Link a(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link a(TextStyle style) {
        this.style = style;
        return this;
    }

    /** The text colour of matches; left at 0, the view's link colour is used. */
    public Link a(int color) {
        this.color = color;
        return this;
    }

    public Link a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    void apply(Spannable text) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            final String match = m.group();
            if (style != TextStyle.NORMAL) {
                text.setSpan(new Style(style.ordinal()), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setSpan(new Click(match), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    static class Style extends StyleSpan implements Part {
        Style(int style) {
            super(style);
        }
    }

    class Click extends ClickableSpan implements Part {
        private final String match;

        Click(String match) {
            this.match = match;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.a(match);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color != 0 ? color : ds.linkColor);
            ds.setUnderlineText(underlined);
        }
    }
}
