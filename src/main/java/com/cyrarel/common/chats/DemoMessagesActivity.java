package com.cyrarel.common.chats;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyrarel.common.chats.data.model.Message;
import com.cyrarel.common.chats.data.model.User;
import com.cyrarel.common.utils.AppPreference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the chat screen: holds the adapter and a Picasso image loader, and on first start shows
 * the earlier messages of the post given by the "key" extra, read once from the "messages" node.
 */
public abstract class DemoMessagesActivity extends AppCompatActivity
        implements MessagesListAdapter.OnLoadMoreListener {

    protected MessagesListAdapter<Message> messagesAdapter;
    protected ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void loadImage(ImageView imageView, String url) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(imageView.getContext()).load(url).into(imageView);
            }
        }
    };
    private boolean historyLoaded;

    @Override
    protected void onStart() {
        super.onStart();
        if (!historyLoaded) {
            historyLoaded = true;
            loadMessages();
        }
    }

    private void loadMessages() {
        final String key = getIntent().getStringExtra("key");
        FirebaseDatabase.getInstance().getReference("messages").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String myId = AppPreference.getPrefsHelper().getPref("id", "");
                List<Message> messages = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Message message = child.getValue(Message.class);
                    if (key.equals(message.getId())) {
                        if (message.getUser() == null) {
                            message.setUser(new User());
                        }
                        // "0" is the adapter's sender id, so the user's own messages show as outgoing.
                        message.getUser().setId(myId.equals(message.getAuthorId()) ? "0" : message.getAuthorId());
                        messages.add(message);
                    }
                }
                Collections.sort(messages, new Comparator<Message>() {
                    @Override
                    public int compare(Message a, Message b) {
                        return a.getCreatedAt().compareTo(b.getCreatedAt());
                    }
                });
                // Oldest first here; reversed so the newest is at the adapter's start.
                messagesAdapter.addToEnd(messages, true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println(databaseError.toException());
            }
        });
    }

    /**
     * All earlier messages are loaded at once in onStart, so there is nothing more to load.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
    }
}
