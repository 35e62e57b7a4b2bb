/*
 * Runs the Feeds page of the home pager. The adapter shares the feeds list, and keys holds each
 * post's database key at the same index. reload fills both from a one-time read of "feeds",
 * reversing the snapshot order so the last child comes first. A read starts when the view is
 * created while shown, each time the page becomes the pager's shown page, and when the back stack
 * empties while it is shown. Click callbacks turn a row position into the post and its key and
 * forward them to the NavigateToPages host.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyrarel.R;
import com.cyrarel.common.adapter.FeedsAdapter;
import com.cyrarel.common.enums.HomeView;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.models.Feeds;

import java.util.ArrayList;
import java.util.List;

/**
 * The Feeds page: every post of the "feeds" node, newest first, with the empty row when there
 * are none. Row clicks go to the host with the post's key.
 */
public class FeedsFragment extends Fragment implements FeedsAdapter.ClickListener, FragmentManager.OnBackStackChangedListener {

    private NavigateToPages navigateToPages;
    private FeedsAdapter adapter;
    /**
     * feeds and keys are parallel: index i of each describes the same post, and onDataChange
     * rebuilds both together.
     */
    private final List<Feeds> feeds = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    /**
     * Set before the read starts, so an unforced reload never starts a second read; a cancelled
     * read resets it so the next unforced call tries again.
     */
    private boolean loaded = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigateToPages = (NavigateToPages) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feeds_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FeedsAdapter(getActivity(), feeds, this);
        recyclerView.setAdapter(adapter);
        // Registered for each view and removed in onDestroyView, so the listener does not outlive
        // the view it reloads.
        getFragmentManager().addOnBackStackChangedListener(this);
        // The pager can set the hint before the view exists, while adapter is still null and the
        // read is skipped, so a page created as the shown one reads here.
        if (getUserVisibleHint()) {
            reload(false);
        }
    }

    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroyView();
    }

    /**
     * The page reads the posts again each time its tab is selected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter stays null until onViewCreated, which filters out the hint calls the pager makes
        // before the view exists.
        if (isVisibleToUser && adapter != null) {
            reload(true);
        }
    }

    /**
     * Back from the last screen over the home screen shows this page again, so it reads again.
     */
    @Override
    public void onBackStackChanged() {
        if (getUserVisibleHint() && getFragmentManager().getBackStackEntryCount() == 0) {
            reload(true);
        }
    }

    /**
     * Reads the "feeds" node; without force only the first time.
     */
    public void reload(boolean force) {
        if (loaded && !force) {
            return;
        }
        loaded = true;
        FirebaseDatabase.getInstance().getReference("feeds").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                feeds.clear();
                keys.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Inserting at 0 reverses the children; for example, children A, B, C give
                    // feeds C, B, A, with keys in the same order.
                    feeds.add(0, child.getValue(Feeds.class));
                    keys.add(0, child.getKey());
                }
                // The footer row is enabled only when no post was read.
                adapter.setIsFooterEnabled(feeds.isEmpty());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loaded = false;
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // type is compared with enum ordinals; a post matching neither SELL nor WANT opens
        // nothing.
        if (feeds.get(position).getType() == Feeds.FeedType.SELL.ordinal()) {
            navigateToPages.fromFeedCallSellDetails(feeds.get(position), keys.get(position));
        } else if (feeds.get(position).getType() == Feeds.FeedType.WANT.ordinal()) {
            navigateToPages.fromFeedCallWantDetails(feeds.get(position), keys.get(position));
        }
    }

    /**
     * The host keeps the position as the page to open after a login, so the Feeds page is passed.
     */
    @Override
    public void onLikeClick(View v, int position) {
        navigateToPages.onLikeClick(HomeView.FEEDS.ordinal(), keys.get(position));
    }

    @Override
    public void onCommentClick(View v, int position) {
        if (feeds.get(position).getType() == Feeds.FeedType.SELL.ordinal()) {
            navigateToPages.callCommentsForSell(keys.get(position));
        } else {
            navigateToPages.callCommentsForWant(keys.get(position));
        }
    }

    @Override
    public void onSettingsClick(View v, int position) {
        navigateToPages.onSettingsClick(position, keys.get(position));
    }

    @Override
    public void onImageClick(View v, int position) {
        navigateToPages.onImageClick(position, keys.get(position));
    }
}
