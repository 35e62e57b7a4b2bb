/*
 * Robolectric tests of the home screen's Feeds page and the screens reached from it: rows and
 * their spans, the detail screens for each post type, the comment screen, likes with their login
 * and verification checks, and back navigation. put writes posts to the database through the model
 * builder the posting forms use, before startApp, so the page loads them at launch. The
 * RecyclerViews get no real layout in these tests, so laidOut measures and lays out each list
 * before view holders are looked up by position. Rows are then tapped with tap, and the stored
 * result is read back with read and likes.
 */
package com.cyrarel;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.activities.LoginActivity;
import com.cyrarel.common.fragments.CommentsFragment;
import com.cyrarel.common.fragments.HomeFragment;
import com.cyrarel.common.fragments.SellDetailFragment;
import com.cyrarel.common.fragments.WantDetailsFragment;
import com.cyrarel.common.fragments.WantTicketFragment;
import com.cyrarel.common.models.Comments;
import com.cyrarel.common.models.CurrencyNew;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Likes;
import com.cyrarel.common.models.Parse;
import com.cyrarel.common.utils.AppPreference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed screens from BaseActivity: the Feeds page, likes, the detail screens, the comment
 * screen, back. Posts are built by the posting forms' own model (Parse.makeFeedsData).
 */
public class FeedsTest extends AppTestBase {

    /**
     * Stores a post of u1 "Ann" made as the posting forms make it (expiring 05 Jan 2017), with a
     * like and a comment of u1 when given; returns its key.
     */
    private static String put(Feeds.FeedType type, String liker, boolean like, String comment) {
        // Every stored post has u1 'Ann' as its poster; each test calls put before login, and
        // login then switches the prefs to the viewer.
        AppPreference.getPrefsHelper().savePref("id", "u1");
        AppPreference.getPrefsHelper().savePref("name", "Ann");
        // The title is the type name plus ' tickets', for example 'SELL tickets', the description
        // holds two hashtags, and the last argument is the type's ordinal.
        Feeds feeds = Parse.makeFeedsData(null, type + " tickets", "Two seats #front_row near #stage",
                Arrays.asList("front_row"), "Wembley", 51.55, -0.28, new CurrencyNew(Currency.getInstance("GBP")),
                "50", "40", "Thu, 05-Jan-2017 02:30 PM", 1483626600000L, "post", type.ordinal());
        Likes likes = new Likes();
        likes.setUserId(liker);
        likes.setLike(like);
        // With no liker the post has no likes list at all, rather than a list with a blank entry;
        // the comment below is treated the same way.
        feeds.setUserLikes(liker == null ? null : Collections.singletonList(likes));
        Comments comments = new Comments();
        comments.setUserId("u1");
        comments.setComment(comment);
        feeds.setUserComments(comment == null ? null : Collections.singletonList(comments));
        // push gives each post a new key, and the Feeds page lists the last post put first.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("feeds").push();
        ref.setValue(feeds);
        return ref.getKey();
    }

    private static Feeds read(String key) {
        return snap("feeds/" + key).getValue(Feeds.class);
    }



    /** The first list in view (on the home screen: the Feeds page), laid out. */
    private static RecyclerView laidOut(View view) {
        // 4000 px is tall enough to lay out at once every row these tests create.
        return laidOut(view, 4000);
    }

    /** The same, height pixels high. */
    private static RecyclerView laidOut(View view, int height) {
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Without measure and layout the list creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    private static View row(BaseActivity activity, int position) {
        // Lays the list out again on each call, so rows changed since the last call are bound.
        return laidOut(home(activity).getView()).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the Feeds page's row (id 0; newest post first) or a view in it. */
    private static void tap(BaseActivity activity, int position, int id) {
        View row = row(activity, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Idles so the click's screen change or database write has finished before the caller
        // checks it.
        idle();
    }

    @Test
    public void feedsPageShowsSellAndWantRowsNewestFirst() {
        put(Feeds.FeedType.SELL, null, false, null);
        put(Feeds.FeedType.WANT, null, false, null);
        BaseActivity activity = startApp();

        assertEquals(2, laidOut(home(activity).getView()).getAdapter().getItemCount());
        // WANT was put last, so it is row 0 and SELL is row 1.
        View sell = row(activity, 1);
        assertEquals("WANT tickets", text(row(activity, 0), R.id.text_name));
        assertEquals("SELL tickets", text(sell, R.id.text_name));
        // Shows the currency symbol, a line break and the second amount passed to put, 40, not the
        // face value 50.
        assertEquals("£\n40", text(sell, R.id.textAmount));
        assertEquals("05 Jan 2017", text(sell, R.id.expired));
        Spanned description = (Spanned) ((TextView) sell.findViewById(R.id.text_question)).getText();
        // One colour span for each of the two hashtags in the description.
        assertEquals(2, description.getSpans(0, description.length(), ForegroundColorSpan.class).length);
        // Clicking the first tag's span shows a toast with the tag, without its '#'.
        description.getSpans(0, description.length(), ClickableSpan.class)[0].onClick(sell);
        assertEquals("front_row", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPostsShowTheEmptyRow() {
        BaseActivity activity = startApp();

        // With no posts the adapter still holds one item: the empty row.
        assertEquals(1, laidOut(home(activity).getView()).getAdapter().getItemCount());
        assertEquals("Nothing here yet", text(row(activity, 0), R.id.text));
    }

    @Test
    public void rowTapsOpenScreensByTypeAndBackReturnsToFeeds() {
        String sell = put(Feeds.FeedType.SELL, null, false, null);
        String want = put(Feeds.FeedType.WANT, null, false, null);
        login("u2", "Bob");
        BaseActivity activity = startApp();

        // Position 1 is the older SELL post and position 0 the WANT post.
        tap(activity, 1, 0);
        assertTrue(top(activity) instanceof SellDetailFragment);
        back(activity, sell, "key");
        tap(activity, 0, 0);
        assertTrue(top(activity) instanceof WantDetailsFragment);
        back(activity, want, "key");
        // The chat view opens the comment screen, with the post type's ordinal under 'id' and the
        // key under 'data'.
        tap(activity, 1, R.id.view_chat);
        assertEquals(Feeds.FeedType.SELL.ordinal(), top(activity).getArguments().getInt("id"));
        back(activity, sell, "data");
        tap(activity, 0, R.id.view_chat);
        assertTrue(top(activity) instanceof CommentsFragment);
        assertEquals(Feeds.FeedType.WANT.ordinal(), top(activity).getArguments().getInt("id"));
        back(activity, want, "data");
    }

    /** Checks the open screen's post key, then goes back to the Feeds page. */
    private static void back(BaseActivity activity, String key, String argument) {
        // Detail screens carry the key under 'key', and the comment screen under 'data'.
        assertEquals(key, top(activity).getArguments().getString(argument));
        activity.onBackPressed();
        // Allows time for the screen to pop and the Feeds page to reload.
        idleFor(1000);
        assertTrue(top(activity) instanceof HomeFragment);
        // Back pops the screen instead of finishing BaseActivity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void commentsAreListedAndSentByButtonOrEnter() {
        String key = put(Feeds.FeedType.WANT, null, false, "Any offers?");
        login("u2", "Bob");
        BaseActivity activity = startApp();
        tap(activity, 0, R.id.view_chat);
        View screen = top(activity).getView();
        EditText edit = (EditText) screen.findViewById(R.id.chat_edit_text1);
        // The seeded comment of u1 is the last row.
        assertEquals("Any offers?", lastComment(screen));

        // The padding spaces are trimmed, so the stored and shown comment is 'Two for 80'.
        edit.setText(" Two for 80 ");
        screen.findViewById(R.id.enter_chat1).performClick();
        idle();
        // Sending clears the input.
        assertEquals("", edit.getText().toString());
        assertEquals("Two for 80", lastComment(screen));
        edit.setText("Deal");
        // The Enter key sends the comment, just as the button does.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("Deal", lastComment(screen));
        // Blank inputs, sent by the button and by Enter, are expected not to be stored.
        edit.setText("   ");
        screen.findViewById(R.id.enter_chat1).performClick();
        edit.setText(" ");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();

        String stored = "";
        for (Comments comment : read(key).getUserComments()) {
            stored += comment.getUserId() + ":" + comment.getComment() + "|";
        }
        // Three comments in the order they were sent, none for the blank inputs.
        assertEquals("u1:Any offers?|u2:Two for 80|u2:Deal|", stored);
        assertEquals(3, laidOut(screen).getAdapter().getItemCount());
        activity.onBackPressed();
        idleFor(1000);
        // After going back, the row's comment count shows the new total.
        assertEquals("3", text(row(activity, 0), R.id.text_chat_count));
    }

    @Test
    public void postFromAFormIsListedWhenTheFeedsTabIsSelectedAgain() {
        BaseActivity activity = startApp();
        // Logs in after launch, so the form is used by a signed-in user without restarting the
        // app.
        login("u2", "Bob");
        WantTicketFragment form = (WantTicketFragment) PostingTest.openForm(activity, R.id.want_ticket);
        View v = form.getView();
        PostingTest.type(v, R.id.title, "Need one");
        PostingTest.type(v, R.id.description, "Any seat");
        form.setPlaces(PostingTest.place(activity));
        form.setDateToText(2017, 0, 5, 14, 30);
        PostingTest.type(v, R.id.face_amount, "50");
        PostingTest.type(v, R.id.amount, "40");
        v.findViewById(R.id.post_layout).performClick();
        v.findViewById(R.id.submit).performClick();
        idleFor(1000);
        // Back leaves the form; selecting tab 0 again is expected to show the new post at the top.
        activity.onBackPressed();
        idle();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        idle();

        assertEquals("Need one", text(row(activity, 0), R.id.text_name));
    }

    /** Rows reused for other posts show each post's own counts, comment preview and like icon. */
    @Test
    public void recycledRowsShowTheirOwnPostsCounts() {
        // Even i gives SELL and odd i WANT; i = 0, 3 and 6 get a like from u2 and the comment
        // 'Seat i', the others no likes or comments.
        for (int i = 0; i < 8; i++) {
            put(i % 2 == 0 ? Feeds.FeedType.SELL : Feeds.FeedType.WANT, i % 3 == 0 ? "u2" : null, true,
                    i % 3 == 0 ? "Seat " + i : null);
        }
        login("u2", "Bob");
        BaseActivity activity = startApp();
        View page = home(activity).getView();
        for (int position = 0; position < 8; position++) {
            ((RecyclerView) page.findViewById(R.id.recycler_view)).scrollToPosition(position);
            // 300 px holds only a few rows, so scrolling rebinds recycled holders to other posts.
            View row = laidOut(page, 300).findViewHolderForAdapterPosition(position).itemView;
            // Newest first, so position p shows post 7 - p. For example, position 1 is post 6,
            // liked and commented, while position 2 is post 5 with neither.
            boolean counted = (7 - position) % 3 == 0;
            int shown = counted ? View.VISIBLE : View.GONE;
            assertEquals(shown, row.findViewById(R.id.text_chat_count).getVisibility());
            assertEquals(shown, row.findViewById(R.id.text_like_count).getVisibility());
            assertEquals(shown, row.findViewById(R.id.card_view).getVisibility());
            if (counted) {
                assertEquals("Seat " + (7 - position), text(row, R.id.text_comments));
            }
            // The like icon is the selected one only where u2, the viewer, liked the post.
            assertEquals(counted ? R.drawable.ic_like_selected : R.drawable.ic_like,
                    shadowOf(((ImageView) row.findViewById(R.id.like_image)).getDrawable()).getCreatedFromResId());
        }
    }

    private static String lastComment(View screen) {
        RecyclerView list = laidOut(screen);
        // Comments are listed oldest first, so the last adapter position holds the newest comment.
        return text(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView,
                R.id.text_comments);
    }

    private View openDetails(Feeds.FeedType type, String viewer) {
        // One like by u3 and one comment give both counts the value 1, as checkCommonFields
        // expects.
        put(type, "u3", true, "Still there?");
        login(viewer, "Bob");
        BaseActivity activity = startApp();
        // The single post is row 0.
        tap(activity, 0, 0);
        return top(activity).getView();
    }

    private static void checkCommonFields(View view, Feeds.FeedType type) {
        assertEquals(type + " tickets", text(view, R.id.title));
        assertEquals("Two seats #front_row near #stage", text(view, R.id.details));
        assertEquals("05 Jan 2017", text(view, R.id.expired));
        assertEquals("Ann", text(view, R.id.name));
        assertEquals("1", text(view, R.id.text_like_count));
        assertEquals("1", text(view, R.id.text_chat_count));
    }

    @Test
    public void sellDetailsShowThePostAndChatButtonToOthers() {
        View view = openDetails(Feeds.FeedType.SELL, "u2");

        checkCommonFields(view, Feeds.FeedType.SELL);
        // The detail price is the symbol, a space and the second amount.
        assertEquals("£ 40", text(view, R.id.price));
        assertEquals("Wembley", text(view, R.id.post_location));
        assertEquals(R.drawable.delivery_07,
                shadowOf(((ImageView) view.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());
        // The viewer u2 is not the poster, so the chat button is shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void wantDetailsShowThePostWithoutChatButtonToItsPoster() {
        View view = openDetails(Feeds.FeedType.WANT, "u1");

        checkCommonFields(view, Feeds.FeedType.WANT);
        // The viewer u1 is the poster, so the chat button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.submit).getVisibility());
    }

    private static String likes(String key) {
        String out = "";
        Feeds feeds = read(key);
        // Writes each like as the user id plus '+' for liked or '-' for not liked; a null list
        // gives the empty string.
        for (int i = 0; feeds.getUserLikes() != null && i < feeds.getUserLikes().size(); i++) {
            out += feeds.getUserLikes().get(i).getUserId() + (feeds.getUserLikes().get(i).isLike() ? "+" : "-");
        }
        return out;
    }

    private static void likeOnDetails(BaseActivity activity, int position) {
        tap(activity, position, 0);
        // Likes from the detail screen, then goes back to the Feeds page.
        top(activity).getView().findViewById(R.id.view_like).performClick();
        idle();
        activity.onBackPressed();
        idle();
    }

    @Test
    public void firstLikeIsWrittenAndFeedsReload() {
        String key = put(Feeds.FeedType.SELL, null, false, null);
        login("u2", "Bob");
        BaseActivity activity = startApp();

        tap(activity, 0, R.id.view_like);

        // A post with no likes list gets a new list holding u2's like.
        assertEquals("u2+", likes(key));
        // The Feeds page reloads after the like, so the row's count reads 1.
        assertEquals("1", text(row(activity, 0), R.id.text_like_count));
    }

    @Test
    public void likeJoinsOthersLikesFromRowsAndDetailScreens() {
        String sell = put(Feeds.FeedType.SELL, "u1", true, null);
        String want = put(Feeds.FeedType.WANT, "u1", true, null);
        login("u2", "Bob");
        BaseActivity activity = startApp();

        // u2 likes the SELL post (row 1) from its row and the WANT post (row 0) from its detail
        // screen.
        tap(activity, 1, R.id.view_like);
        likeOnDetails(activity, 0);
        // Switches user mid-session; u3 then likes each post the other way round.
        login("u3", "Cy");
        tap(activity, 0, R.id.view_like);
        likeOnDetails(activity, 1);

        // Each new like is appended after the existing ones, in order.
        assertEquals("u1+u2+u3+", likes(sell));
        assertEquals("u1+u2+u3+", likes(want));
    }

    @Test
    public void likeTogglesOwnUnlikedEntryAndIgnoresALikedPost() {
        // The stored id differs from the viewer's only in case; the test expects that entry to be
        // set to liked, with no second entry added.
        String unliked = put(Feeds.FeedType.SELL, "U2", false, null);
        String liked = put(Feeds.FeedType.SELL, "u2", true, null);
        login("u2", "Bob");
        BaseActivity activity = startApp();

        tap(activity, 1, R.id.view_like);
        // Row 0 holds the post u2 already liked; tapping it is expected to change nothing.
        tap(activity, 0, R.id.view_like);

        assertEquals("U2+", likes(unliked));
        assertEquals("u2+", likes(liked));
    }

    @Test
    public void likeNeedsLoginAndVerifiedAccount() {
        String key = put(Feeds.FeedType.SELL, null, false, null);
        BaseActivity activity = startApp();

        tap(activity, 0, R.id.view_like);
        // Without a login the tap opens LoginActivity for a result with request code 3 and writes
        // no like.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);
        token("u2"); // Firebase sign-in failed: the login screen again
        tap(activity, 0, R.id.view_like);
        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // With a Firebase user whose email is not verified, the tap sends one verification email
        // and shows the dialog instead of liking.
        login("u2", "Bob");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.setEmailVerified(false);
        tap(activity, 0, R.id.view_like);
        assertEquals(1, user.getVerificationEmailsSent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Account not verified", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        // None of the three attempts wrote a like.
        assertEquals("", likes(key));
    }
}
