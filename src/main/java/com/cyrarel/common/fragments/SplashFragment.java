/*
 * Shows the splash layout and, two seconds after its view is built, calls home() on the host
 * activity it stored as a NavigateToPages on attach. The delayed call runs only if the fragment is
 * still added, so a fragment removed during the wait does not navigate.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.interfaces.NavigateToPages;

/**
 * Shows the logo for a moment, then asks the host for the home screen.
 */
public class SplashFragment extends Fragment {

    private static final long SPLASH_MILLIS = 2000;
    private NavigateToPages navigateToPages;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigateToPages, or this cast throws ClassCastException
        // on attach.
        navigateToPages = (NavigateToPages) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Handler is bound to the thread that runs onViewCreated, which is the main thread, so
        // run() executes there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    navigateToPages.home();
                }
            }
        }, SPLASH_MILLIS);
    }
}
