/*
 * An AppCompatTextView that sets the default typeface in normal weight after construction. The
 * one-argument constructor delegates to the two-argument one, so both paths set it, overriding any
 * XML style.
 */
package com.cyrarel.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view in its regular weight.
 */
public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context) {
        this(context, null);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
