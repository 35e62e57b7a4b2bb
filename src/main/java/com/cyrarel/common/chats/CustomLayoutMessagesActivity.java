/*
 * Opens a chat screen for one feed and sends typed messages through Firebase Realtime Database.
 * The screen is styled orange when the launch type equals the want ordinal. On submit, a Message
 * is built for the locally stored user. After a delay, setData reads and then writes that message
 * under a new child of messages, then adds it to the on-screen list. Each send that succeeds then
 * calls addChatInFeeds, which adds the current user's id to the feed's response list under feeds
 * if it is not already there. The attachment button only adds a sample message to the list on
 * screen.
 */
package com.cyrarel.common.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyrarel.R;
import com.cyrarel.common.chats.data.fixtures.MessagesFixtures;
import com.cyrarel.common.chats.data.model.Message;
import com.cyrarel.common.chats.data.model.User;
import com.cyrarel.common.chats.utils.AppUtils;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.utils.AppPreference;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("ConstantConditions")
public class CustomLayoutMessagesActivity extends DemoMessagesActivity
        implements MessagesListAdapter.OnMessageLongClickListener<Message>, MessageInput.InputListener,
        MessageInput.AttachmentsListener {

    private MessagesList messagesList;
    private Feeds feeds;
    MessageInput input;

    /**
     * Extras: the Serializable feed under data, the feed key under key (used as the message id and
     * as the child read under feeds), and the feed type ordinal under type.
     */
    public static void open(Context context, Feeds feeds, String key, int type) {
        context.startActivity(new Intent(context, CustomLayoutMessagesActivity.class)
                .putExtra("data", feeds).putExtra("key", key).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layout_messages);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must be set before any submit, because onSubmit reads the feed's owner id from it.
        feeds = (Feeds) getIntent().getSerializableExtra("data");
        toolbar.setTitle(feeds.getUsersInfo().getName());

        // Only the want ordinal turns the toolbar orange. Any other type keeps the color from the
        // layout.
        if (getIntent().getIntExtra("type", 0) == Feeds.FeedType.WANT.ordinal()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.orange));
        }

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));


        messagesList = (MessagesList) findViewById(R.id.messagesList);
        initAdapter();

        input = (MessageInput) findViewById(R.id.input);
        // Tints the attachment button to match the orange toolbar in want chats.
        if (getIntent().getIntExtra("type", 0) == Feeds.FeedType.WANT.ordinal()) {
            input.getStyle().setAttachmentButtonDefaultBgPressedColor(getResources().getColor(R.color.orange));
            input.getStyle().setAttachmentButtonDefaultIconColor(getResources().getColor(R.color.orange));
        }

        input.setInputListener(this);
        input.setAttachmentsListener(this);
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        Message message = new Message();
        // The message id is the feed key, shared by every message of this feed. The unique
        // database key comes from push in setData.
        message.setId(getIntent().getStringExtra("key"));
        message.setAuthorId(AppPreference.getPrefsHelper().getPref("id", ""));
        message.setCreaterId(feeds.getUserId());
        message.setText(input.toString());
        message.setCreatedAt(new Date());

        User user = new User();
        // Id 0 matches the sender id given to the adapter in initAdapter, so these messages are
        // laid out as outgoing.
        user.setId("0");
        user.setName(AppPreference.getPrefsHelper().getPref("name", ""));
        user.setAvatar(AppPreference.getPrefsHelper().getPref("avatar", ""));
        user.setOnline(AppPreference.getPrefsHelper().getPref("online", false));
        message.setUser(user);


        setData(message);

        // Returning true lets ChatKit clear the input field. If the read fails, onCancelled in
        // setData puts the text back.
        return true;
    }

    private void setData(Message message) {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("messages");
        // push().getKey() creates a unique child key on the client without writing anything to the
        // database.
        String id = mDatabase.push().getKey();
        try {
            // After a 500 ms delay, the node is read once, and the write happens only in
            // onDataChange. If the read is cancelled, the message is neither stored nor shown, and
            // its text goes back into the input.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDatabase.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            System.out.println("data new record");
                            // The write is not awaited. The message is added to the list right
                            // after setValue is called, whatever its outcome.
                            mDatabase.child(id).setValue(message);
                            // Firebase delivers this callback on the main thread, so the adapter
                            // can be updated directly.
                            messagesAdapter.addToStart(message, true);
                            addChatInFeeds();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            input.getInputEditText().setText(message.getText());
                        }
                    });
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads feeds/<key> once after 500 ms and makes sure the current user's id is in the feed's
     * userResponse list, comparing ids without regard to case. For example, if the list holds "a1"
     * and "B2" and the current id is "b2", the id is found and nothing is written. If the list is
     * null or empty, it becomes just "b2" and the whole feed is written back.
     */
    private void addChatInFeeds() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("feeds");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDatabase.child(getIntent().getStringExtra("key")).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing feed node leaves the database unchanged.
                        if (dataSnapshot.exists()) {
                            boolean isExist = false;
                            ArrayList<String> usersChatList = new ArrayList<>();
                            Feeds post = dataSnapshot.getValue(Feeds.class);
                            if (post.getUserResponse() != null && post.getUserResponse().size() > 0) {
                                usersChatList.addAll(post.getUserResponse());
                                // chat found
                                if (usersChatList.size() > 0) {
                                    for (int i = 0; i < usersChatList.size(); i++) {
                                        String id = usersChatList.get(i);
                                        if (id.equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        usersChatList.add(AppPreference.getPrefsHelper().getPref("id", ""));
                                    }
                                } else {
                                    usersChatList.add(AppPreference.getPrefsHelper().getPref("id", ""));
                                }

                            } else {
                                usersChatList.add(AppPreference.getPrefsHelper().getPref("id", ""));
                            }

                            post.setUserResponse(usersChatList);

                            // Skips the write when the id was already there, so repeated sends do
                            // not rewrite the feed.
                            if (!isExist) {
                                mDatabase.child(getIntent().getStringExtra("key")).setValue(post);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println(databaseError.toException()); // don't ignore errors
                    }
                });
            }
        }, 500);

    }

    @Override
    public void onAddAttachments() {
        Message message = new Message();
        // Gets a random id and a fixed sample user with id 1. That id differs from the adapter's
        // sender id 0, so the entry is laid out as incoming, and nothing is written to the
        // database.
        message.setId(MessagesFixtures.getRandomId());
        // Copies the current input text without clearing the field.
        message.setText(input.getInputEditText().getText().toString());
        message.setCreatedAt(new Date());

        User user = new User();
        user.setId("1");
        user.setName("Sample User");
        user.setAvatar("http://images.example/avatar.png");
        user.setOnline(true);
        message.setUser(user);

        messagesAdapter.addToStart(message, true);
    }

    @Override
    public void onMessageLongClick(Message message) {
        AppUtils.showToast(this, R.string.on_log_click_message, false);
    }

    /*
     * CHAT HOLDERS
     * */

    private void initAdapter() {
        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextLayout(R.layout.item_custom_incoming_text_message)
                .setOutcomingTextLayout(R.layout.item_custom_outcoming_text_message)
                .setIncomingImageLayout(R.layout.item_custom_incoming_image_message)
                .setOutcomingImageLayout(R.layout.item_custom_outcoming_image_message);

        // Sender id 0 decides which messages the adapter draws with the outcoming layouts.
        messagesAdapter = new MessagesListAdapter<>("0", holdersConfig, imageLoader);
        messagesAdapter.setOnMessageLongClickListener(this);
        messagesAdapter.setLoadMoreListener(this);
        messagesList.setAdapter(messagesAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the back press so the slide animations replace the default close
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
