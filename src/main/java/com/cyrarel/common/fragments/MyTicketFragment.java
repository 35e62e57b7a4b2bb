/*
 * Lists posts from the "feeds" node filtered by isListed, which subclasses override to choose
 * other posts. Each read keeps matching posts in feeds and their database keys in keys at the same
 * index, last child first. A read starts when the view is created while shown and each time the
 * page becomes visible again. Row taps come back from the adapter with a position, which indexes
 * keys to build the navigation call.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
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
import com.cyrarel.common.adapter.MyTicketAdapter;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.utils.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The My Ticket page: the signed-in user's own posts, read each time the page is shown. A tap
 * opens the post's detail screen.
 */
public class MyTicketFragment extends Fragment implements MyTicketAdapter.MyTicketCommunicator {

    protected NavigateToPages navigateToPages;
    /**
     * Protected so subclasses can map a tapped position to its post key; it matches the adapter's
     * feeds list index for index.
     */
    protected final List<String> keys = new ArrayList<>();
    private MyTicketAdapter adapter;
    private final List<Feeds> feeds = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigateToPages = (NavigateToPages) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_ticket_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyTicketAdapter(getActivity(), feeds, this);
        recyclerView.setAdapter(adapter);
        // setUserVisibleHint skips the read while adapter is null, so a page created as the shown
        // one reads here.
        if (getUserVisibleHint()) {
            fetchData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            fetchData();
        }
    }

    private void fetchData() {
        final String userId = AppPreference.getPrefsHelper().getPref("id", "");
        FirebaseDatabase.getInstance().getReference("feeds").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                feeds.clear();
                keys.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Feeds post = child.getValue(Feeds.class);
                    if (isListed(post, userId)) {
                        // Inserting at 0 reverses the snapshot order; for example, matching
                        // children A then C end up as C, A.
                        feeds.add(0, post);
                        keys.add(0, child.getKey());
                    }
                }
                adapter.setEmpty(feeds.isEmpty());
                adapter.notifyDataSetChanged();
            }

            // A failed read leaves the previous list on screen, since nothing is cleared.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Whether a post belongs on this page: here, the user's own posts.
     */
    protected boolean isListed(Feeds post, String userId) {
        // Case-insensitive match on the post owner's id; a null owner id simply fails the match.
        return userId.equalsIgnoreCase(post.getUserId());
    }

    @Override
    public <T> void sellTicketClickListner(int position, T item) {
        // The adapter passes the item at position, and keys at the same position holds that item's
        // database key.
        navigateToPages.fromFeedCallSellDetails(item, keys.get(position));
    }

    @Override
    public <T> void wantTicketClickListner(int position, T item) {
        navigateToPages.fromFeedCallWantDetails(item, keys.get(position));
    }
}
