/*
 * Robolectric tests of the chat screen, CustomLayoutMessagesActivity, reached from a post's detail
 * screen and from the Chats tab. Each test seeds posts and messages straight into the database,
 * signs in and launches BaseActivity. Robolectric records started intents instead of launching
 * them, so each test builds the chat activity itself from the intent BaseActivity started.
 * Assertions read the chat list's adapter and the database nodes messages and
 * feeds/<key>/userResponse.
 */
package com.cyrarel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.chats.CustomLayoutMessagesActivity;
import com.cyrarel.common.chats.data.model.Message;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Feeds.FeedType;
import com.cyrarel.common.utils.AppPreference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chatting with a poster from the detail screen, and the Chats page.
 */
public class ChatTest extends HomeTestBase {

    @Test
    public void detailChatShowsHistoryAndSendsMessages() {
        // u2 is the id pref while the post is stored; login below overwrites the pref with u1.
        AppPreference.getPrefsHelper().savePref("id", "u2");
        String key = post("Need two seats", FeedType.WANT);
        login("u1", "Ann");
        message(key, "u2", "Still need them?", 1000);
        message(key, "u1", "Yes", 2000);
        // Stored under another post key, so it must stay out of this post's chat; the count of 2
        // asserted below relies on that.
        message("other", "u2", "Elsewhere", 3000);
        BaseActivity a = startApp();
        // Row 0 of the first page is the only post; tapping it opens its detail screen.
        row((RecyclerView) page(a, 0).findViewById(R.id.recycler_view), 0).performClick();
        idle();
        // The detail screen's submit button starts the chat activity.
        top(a).getView().findViewById(R.id.submit).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // setup creates the chat from the captured intent; idle then delivers its message query.
        CustomLayoutMessagesActivity chat = Robolectric.buildActivity(CustomLayoutMessagesActivity.class, intent).setup().get();
        idle();
        // The chat toolbar for a WANT post is expected in the orange colour.
        assertEquals(chat.getResources().getColor(R.color.orange),
                ((ColorDrawable) chat.findViewById(R.id.toolbar).getBackground()).getColor());
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messagesList);
        RecyclerView.Adapter adapter = list.getAdapter();
        // newest first; 1 = outgoing (own), 0 = incoming
        assertEquals("2 1 0", adapter.getItemCount() + " " + adapter.getItemViewType(0) + " " + adapter.getItemViewType(1));

        send(chat, "See you there");
        Message sent = null;
        // Reads every stored message and keeps the last one the loop visits.
        for (DataSnapshot s : snap("messages").getChildren()) {
            sent = s.getValue(Message.class); // push keys sort by time: the last is new
        }
        // The message is stored with the post key as its id and the signed-in user as its author.
        assertEquals(key + " u1 See you there", sent.getId() + " " + sent.getAuthorId() + " " + sent.getText());
        // The sent text is at position 0, shown as an outgoing row.
        assertEquals("See you there 1", text(row(list, 0), R.id.messageText) + " " + adapter.getItemViewType(0));
        // Gives the responder write time to finish before userResponse is read.
        idleFor(500);
        // Sending adds the sender to the post's responders.
        assertEquals("[u1]", snap("feeds/" + key + "/userResponse").getValue(List.class).toString());

        // The attachment button adds a fourth row, shown as incoming at the top.
        chat.findViewById(R.id.attachmentButton).performClick();
        idle();
        assertEquals("4 0", adapter.getItemCount() + " " + adapter.getItemViewType(0));
        row(list, 0).performLongClick();
        // Long-clicking a message row shows the on_log_click_message toast.
        assertEquals(chat.getString(R.string.on_log_click_message), ShadowToast.getTextOfLatestToast());

        // Reopens the chat through the static helper with the stored post. 3 = the two seeded
        // messages for this key plus the sent one, so the row added by the attachment button is
        // not among the stored ones.
        CustomLayoutMessagesActivity.open(a, snap("feeds/" + key).getValue(Feeds.class), key, FeedType.WANT.ordinal());
        chat = Robolectric.buildActivity(CustomLayoutMessagesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.messagesList)).getAdapter().getItemCount());
    }

    @Test
    public void chatsPageListsChattedPostsAndAddsResponderOnce() {
        // Same setup as above: u2 is the id pref while the first two posts are stored, and u1
        // after login.
        AppPreference.getPrefsHelper().savePref("id", "u2");
        String bobs = post("Bob sells", FeedType.SELL, "u1");
        post("Bob wants", FeedType.WANT, "u3");
        login("u1", "Ann");
        post("Ann sells", FeedType.SELL, "u3");
        post("Ann quiet", FeedType.SELL);
        BaseActivity a = startApp();
        tabs(a).getTabAt(1).select();
        idle();
        RecyclerView list = (RecyclerView) page(a, 1).findViewById(R.id.recycler_view);
        // Of the four posts, two are expected on the Chats page: 'Ann sells' first and Bob's sell
        // post second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann sells", text(row(list, 0), R.id.buisness_name));
        row(list, 1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The row's intent carries the post key under 'key'.
        assertEquals(bobs, intent.getStringExtra("key"));

        CustomLayoutMessagesActivity chat = Robolectric.buildActivity(CustomLayoutMessagesActivity.class, intent).setup().get();
        send(chat, "Hi");
        idleFor(500);
        // u1 is expected to appear once in userResponse after sending 'Hi', not twice.
        assertEquals("[u1]", snap("feeds/" + bobs + "/userResponse").getValue(List.class).toString());
    }

    /**
     * Types text into the input and presses send; the 500 ms idle lets the write and its listeners
     * run.
     */
    private static void send(CustomLayoutMessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.messageSendButton).performClick();
        idleFor(500);
    }

    /**
     * Pushes a message for the post key at a fixed time in milliseconds. The Message id field
     * holds the post key, and messages with another key are expected to stay out of that post's
     * chat.
     */
    private static void message(String key, String author, String text, long time) {
        Message message = new Message();
        message.setId(key);
        message.setAuthorId(author);
        message.setText(text);
        message.setCreatedAt(new Date(time));
        FirebaseDatabase.getInstance().getReference("messages").push().setValue(message);
    }
}
