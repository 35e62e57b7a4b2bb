/*
 * An AppCompatEditText with the two usual constructors, one for code and one for XML; it sets no
 * typeface or style of its own.
 */
package com.cyrarel.common.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field in the regular weight.
 */
public class EditTextRegular extends AppCompatEditText {

    public EditTextRegular(Context context) {
        super(context);
    }

    public EditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
