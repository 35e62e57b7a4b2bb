/*
 * Builder-style wrapper over the support AlertDialog. Its setters return this for chaining and
 * only record the button texts and listeners, which show applies. Because the buttons are wired
 * after show through View listeners, a click does not dismiss the dialog, so callers call dismiss
 * themselves.
 */
package com.cyrarel.common.dialogFragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A message dialog with two buttons whose clicks go to plain View listeners; the buttons do not
 * close the dialog by themselves.
 */
public class MaterialDialog {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private String positiveText, negativeText;
    private View.OnClickListener positiveListener, negativeListener;

    public MaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MaterialDialog dismissOnTouchOutside(boolean dismiss) {
        // setCancelable also governs the back key, not only touches outside the dialog.
        builder.setCancelable(dismiss);
        return this;
    }

    public MaterialDialog setupPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setupNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public void show() {
        // The buttons get null DialogInterface listeners at build time, and the View listeners are
        // set after show, because getButton only returns the buttons once the dialog is shown.
        builder.setPositiveButton(positiveText, null).setNegativeButton(negativeText, null);
        dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
