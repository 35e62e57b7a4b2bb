/*
 * Builds the home screen: a non-swipeable pager with five pages (Feeds, Chats, Post Listing, My
 * Ticket, Account) and a tab row whose custom tab views come from the pager adapter. A tab tap is
 * forwarded by position to the activity through NavigateToPages.navigateTo. The activity can move
 * the pager with changeTabSelected, and onPageSelected then updates the tab, toolbar title and
 * icon visibility. onReload reloads the feeds page when it is the one shown.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.adapter.SmallViewPager;
import com.cyrarel.common.chats.CustomLayoutDialogsActivity;
import com.cyrarel.common.dialogFragments.LoginDialog;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.utils.NonSwipeableViewPager;
import com.cyrarel.common.utils.TextViewRegular;

public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private SmallViewPager adapter;
    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private TextViewRegular text;
    private AppCompatImageView filter, search, notification;
    private NavigateToPages navigateToPages;

    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigateToPages = (NavigateToPages) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    private void initializeViews(View view) {
        text = (TextViewRegular) view.findViewById(R.id.toolbar_title);
        filter = (AppCompatImageView) view.findViewById(R.id.filter);
        search = (AppCompatImageView) view.findViewById(R.id.search);
        notification = (AppCompatImageView) view.findViewById(R.id.notification);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewPager);

        initializeListenersAndText();
        setupViewPager();
        setupTabLayout(tabLayout);
    }

    private void initializeListenersAndText() {
        // With five pages, a limit of 4 keeps every page alive from any position (page 0 keeps
        // pages 1–4), so pages such as AccountFragment keep their loaded data.
        viewPager.setOffscreenPageLimit(4);
        // Set here because ViewPager does not call onPageSelected for the first page shown.
        text.setText("Feeds");
        tabLayout.addOnTabSelectedListener(this);
        // A page set through changeTabSelected updates the title, icons and tab in onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    private void setupViewPager() {
        adapter = new SmallViewPager(getActivity(), getActivity().getFragmentManager(), 0);
        // The order of addFragment fixes the positions 0–4 that setupTabLayout and the switch in
        // onPageSelected rely on.
        adapter.addFragment(new FeedsFragment(), "Feeds", R.drawable.ic_browser);
        adapter.addFragment(new CustomLayoutDialogsActivity(), "Chats", R.drawable.ic_chat);
        adapter.addFragment(new PostListFragment(), "", R.drawable.ic_plus);
        adapter.addFragment(new MyTicketFragment(), "My Ticket", R.drawable.ic_my_tickets);
        adapter.addFragment(new AccountFragment(), "Account", R.drawable.ic_user);
        viewPager.setAdapter(adapter);
    }

    /**
     * Tab i must show page i, since onPageSelected selects getTabAt(position).
     */
    public void setupTabLayout(TabLayout tabLayout) {
        // Adding the first tab to an empty TabLayout selects it. Because this fragment is already
        // a listener, onTabSelected fires with position 0.
        tabLayout.addTab(tabLayout.newTab().setCustomView(adapter.getTabView(0)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(adapter.getTabView(1)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(adapter.getTabView(2)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(adapter.getTabView(3)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(adapter.getTabView(4)));
        tabLayout.requestFocus();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the position is forwarded; the pager moves when the activity calls
        // changeTabSelected.
        navigateToPages.navigateTo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A change of page triggers onPageSelected, which updates the tab and toolbar.
     */
    public void changeTabSelected (int menu){
        viewPager.setCurrentItem(menu);
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
        // The listener is removed around select() so selecting the tab here does not fire
        // onTabSelected and send navigateTo back to the activity.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.getTabAt(position).select();
        tabLayout.addOnTabSelectedListener(this);
        // For example, position 2 sets the title to "Post Listing" and hides search and filter.
        // The notification icon is only ever made visible here, in the Chats case.
        switch (position) {
            case 0:
                text.setText("Feeds");
                search.setVisibility(View.VISIBLE);
                filter.setVisibility(View.VISIBLE);
                break;
            case 1:
                text.setText("Chats");
                filter.setVisibility(View.VISIBLE);
                notification.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                break;
            case 2:
                text.setText("Post Listing");
                search.setVisibility(View.GONE);
                filter.setVisibility(View.GONE);
                break;
            case 3:
                text.setText("My Ticket");
                filter.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                break;
            case 4:
                text.setText("Account");
                search.setVisibility(View.GONE);
                filter.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a LoginDialog that the user can dismiss, tagged with the class's simple name; show()
     * commits the transaction it is given.
     */
    private void CallLoginFragment() {
        DialogFragment fragment = new LoginDialog();
        fragment.setCancelable(true);
        fragment.show(getActivity().getFragmentManager().beginTransaction(), LoginDialog.class.getSimpleName());
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }

        /**
         * Only the Feeds page reloads, with true; any other current page is left as is.
         */
        public void onReload() {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof FeedsFragment) {
                ((FeedsFragment) fragment).reload(true);
            }
        }

}
