/*
 * An AppCompatTextView that sets the default typeface in bold after construction. The one-argument
 * constructor delegates to the two-argument one, so both paths set it, overriding any typeface
 * given in XML.
 */
package com.cyrarel.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view in its bold weight.
 */
public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context) {
        this(context, null);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
