/*
 * Supplies the pager's pages from framework Fragments registered with addFragment, and keeps each
 * page's fragment, title and icon aligned by index. instantiateItem and destroyItem queue add,
 * attach and detach operations on one shared transaction, which finishUpdate commits and executes.
 * setPrimaryItem tracks the shown fragment and moves the user-visible hint to it. getTabView
 * builds tab views from the same indexes.
 */
package com.cyrarel.common.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over framework Fragments, each with a tab title and icon. Pages are added to the
 * given FragmentManager inside the pager, and the shown page gets setUserVisibleHint(true).
 */
public class SmallViewPager extends PagerAdapter {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int selectedTab;
    /**
     * Parallel lists: index i of fragments, titles and icons describes the same page, and they
     * stay aligned because addFragment appends to all three.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    /**
     * Pending transaction shared by instantiateItem and destroyItem; it is created lazily and is
     * null again after finishUpdate commits it.
     */
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    /**
     * selectedTab is the page whose tab view starts selected.
     */
    public SmallViewPager(Context context, FragmentManager fragmentManager, int selectedTab) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.selectedTab = selectedTab;
    }

    public void addFragment(Fragment fragment, String title, int icon) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(icon);
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(icons.get(position));
        TextView title = (TextView) view.findViewById(R.id.tab_title);
        title.setText(titles.get(position));
        // An empty title hides the text view, so the tab shows only its icon.
        title.setVisibility(titles.get(position).isEmpty() ? View.GONE : View.VISIBLE);
        view.setSelected(position == selectedTab);
        return view;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Tag built from container id and position; for example, container 5 and position 2 give
        // "page:5:2". A fragment already known under that tag is reattached instead of being added
        // a second time.
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // Pages other than the current primary start with the hint false; setPrimaryItem later
        // sets it true for the shown one.
        if (fragment != primaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager, so a later instantiateItem finds it by tag and
        // attaches it again.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // executePendingTransactions runs the commit at once, so fragment views exist before
            // isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
