/*
 * Hosts the bottom navigation bar and forwards each selected item's id to the activity through
 * NavigateToPages, which the activity must implement because it is cast on attach. When the view
 * is created it opens the feeds page directly, then listens for item selections.
 * onChangeMenuListeners lets the activity set an item's checked state by position.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.utils.BottomNavigationViewHelper;

public class HomeBottomFragment extends Fragment {
    private NavigateToPages navigateToPages;
    private BottomNavigationView bottomNavigationView;
    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigateToPages = (NavigateToPages) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_bottom_layout, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView(view);
    }

    private void initializeView(View view) {
        bottomNavigationView = (BottomNavigationView) view.findViewById(R.id.tabLayout);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // Opens the feeds page at start by calling the activity directly; the selection listener
        // is not set yet, so it does not fire here.
        navigateToPages.navigateTo(R.id.feeds);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                navigateToPages.navigateTo(item.getItemId());
                // Returning true lets the bar show the tapped item as selected.
                return true;
            }
        });
    }

    /**
     * position is a menu index from 0, not an item id; an index outside the menu throws. The bar
     * must already be set by initializeView.
     */
    public void onChangeMenuListeners(int position,boolean flag){
        bottomNavigationView.getMenu().getItem(position).setChecked(flag);
    }
}
