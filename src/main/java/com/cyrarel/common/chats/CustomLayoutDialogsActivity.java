package com.cyrarel.common.chats;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.adapter.MyTicketAdapter;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.utils.AppPreference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Chats" page of HomeFragment's pager: the posts the signed-in user is chatting on (own posts
 * with responses, and posts whose userResponse holds the user). A tap opens that post's chat.
 */
public class CustomLayoutDialogsActivity extends Fragment implements MyTicketAdapter.MyTicketCommunicator {

    private final List<Feeds> feedsList = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private MyTicketAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_ticket_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyTicketAdapter(getActivity(), feedsList, this);
        recyclerView.setAdapter(adapter);
        if (getUserVisibleHint()) {
            loadChats();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            loadChats();
        }
    }

    private void loadChats() {
        FirebaseDatabase.getInstance().getReference("feeds").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String myId = AppPreference.getPref("id", "");
                feedsList.clear();
                keys.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Feeds post = child.getValue(Feeds.class);
                    if (isChatting(post, myId)) {
                        feedsList.add(post);
                        keys.add(child.getKey());
                    }
                }
                adapter.setEmpty(feedsList.isEmpty());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println(databaseError.toException());
            }
        });
    }

    private static boolean isChatting(Feeds post, String myId) {
        List<String> responses = post.getUserResponse();
        if (responses == null || responses.isEmpty()) {
            return false;
        }
        if (myId.equalsIgnoreCase(post.getUserId())) {
            return true;
        }
        for (String id : responses) {
            if (myId.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    private void openChat(int position) {
        Feeds feeds = feedsList.get(position);
        NavigateToPages navigateToPages = (NavigateToPages) getActivity();
        if (feeds.getType() == Feeds.FeedType.SELL.ordinal()) {
            navigateToPages.fromSellDetailsCallChats(feeds, keys.get(position));
        } else if (feeds.getType() == Feeds.FeedType.WANT.ordinal()) {
            navigateToPages.fromWantDetailsCallChats(feeds, keys.get(position));
        }
    }

    @Override
    public <T> void sellTicketClickListner(int position, T item) {
        openChat(position);
    }

    @Override
    public <T> void wantTicketClickListner(int position, T item) {
        openChat(position);
    }
}
