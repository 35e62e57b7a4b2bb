/*
 * Shows a fixed login prompt; the OK button has no listener, so a tap only closes the dialog and
 * starts no login itself.
 */
package com.cyrarel.common.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A dialog asking the user to log in first.
 */
public class LoginDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Login")
                .setMessage("Please log in with Facebook to continue.")
                .setPositiveButton("OK", null)
                .create();
    }
}
