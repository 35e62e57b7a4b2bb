/*
 * Shows the Post Listing page, whose two buttons only forward to the host: sell calls
 * fromPostSellAdded and want calls fromPostWantAdded. onAttach casts the activity, so the host
 * must implement CommonListener.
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
 * The Post Listing page: sell a ticket or ask for one.
 */
public class PostListFragment extends Fragment implements View.OnClickListener {

    private CommonListener commonListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        commonListener = (CommonListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_list_layout, container, false);
        view.findViewById(R.id.sell_ticket).setOnClickListener(this);
        view.findViewById(R.id.want_ticket).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share one listener and are told apart by view id; no other view is
        // registered here.
        if (v.getId() == R.id.sell_ticket) {
            commonListener.fromPostSellAdded();
        } else if (v.getId() == R.id.want_ticket) {
            commonListener.fromPostWantAdded();
        }
    }
}
