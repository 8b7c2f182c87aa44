package com.apradanas.simplelinkabletext;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for LinkableTextView: a(text).a(links).a() shows text with its links applied. */
public class LinkableTextView extends TextView {

    private String text = "";
    private List<Link> links = new ArrayList<>();

    public LinkableTextView(Context context) {
        super(context);
    }

    public LinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the plain text; a() then applies the links to it. */
    public LinkableTextView a(String text) {
        this.text = text;
        setText(text);
        return this;
    }

    /** The links the next a() applies; a later call replaces them. */
    public LinkableTextView a(List<Link> links) {
        this.links = links;
        return this;
    }

    public LinkableTextView a() {
        SpannableString spannable = new SpannableString(text);
        for (Link link : links) link.apply(spannable);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
