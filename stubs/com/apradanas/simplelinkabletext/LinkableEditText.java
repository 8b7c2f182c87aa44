package com.apradanas.simplelinkabletext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for LinkableEditText: re-styles the matches of its links as the text changes. */
public class LinkableEditText extends EditText {

    private final List<Link> links = new ArrayList<>();

    public LinkableEditText(Context context) {
        this(context, null);
    }

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                restyle(s);
            }
        });
    }

    public void a(Link link) {
        links.add(link);
        restyle(getText());
    }

    private void restyle(Editable text) {
        for (Link.Part part : text.getSpans(0, text.length(), Link.Part.class)) text.removeSpan(part);
        for (Link link : links) link.apply(text);
    }
}
