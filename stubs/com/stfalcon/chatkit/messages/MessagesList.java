package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for ChatKit's MessagesList, the chat message list: a reversed vertical RecyclerView, so
 * adapter position 0 (the newest message) sits at the bottom. Scrolling up to the oldest end asks
 * the adapter to load more.
 */
public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final MessagesListAdapter<?> adapter) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                adapter.onScrolledTo(layoutManager.findLastVisibleItemPosition());
            }
        });
        super.setAdapter(adapter);
    }
}
