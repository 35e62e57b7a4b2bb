/*
 * Forwards the login screen's two buttons to the CommonListener host: Facebook calls
 * authenticateLogin and skip calls pressCancel. onAttach casts the activity, so the host must
 * implement CommonListener.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.interfaces.CommonListener;

/**
 * The login screen: log in with Facebook, or skip.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private CommonListener commonListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        commonListener = (CommonListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_layout, container, false);
        view.findViewById(R.id.facebook_login).setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons and chooses the action by view id; any other id does
        // nothing.
        if (v.getId() == R.id.facebook_login) {
            commonListener.authenticateLogin();
        } else if (v.getId() == R.id.skip) {
            commonListener.pressCancel();
        }
    }
}
