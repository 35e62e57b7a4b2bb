/*
 * The flag that isShown reads is set before super.show runs and is cleared by dismiss, by
 * dismissAllowingStateLoss and by onDismiss, which also covers the dialog closing by itself.
 */
package com.loader;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Stand-in for the loader library's LoadingView: a dialog with an indeterminate ProgressBar tinted with the
 * colour resource passed as int argument "data".
 */
public class LoadingView extends DialogFragment {
    private boolean shown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        Bundle args = getArguments();
        if (args != null && args.containsKey("data")) {
            int color = ContextCompat.getColor(getContext(), args.getInt("data"));
            bar.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return bar;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        shown = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        shown = false;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        shown = false;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        shown = false;
        super.onDismiss(dialog);
    }

    /** True from show(...) until the dialog is dismissed. */
    public boolean isShown() {
        return shown;
    }
}
