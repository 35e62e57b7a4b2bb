/*
 * Static toast helper for the chat screens; the private constructor prevents instances, and isLong
 * picks LENGTH_LONG over LENGTH_SHORT.
 */
package com.cyrarel.common.chats.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Small UI helpers for the chat screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static void showToast(Context context, @StringRes int text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
