/*
 * Robolectric tests that drive BaseActivity and LoginActivity through their tabs and check the
 * outcome in the Firebase database, the saved preferences and the activities started. Most tests
 * set up state with login, post or saveUser, start the app, select a tab and idle before
 * asserting. saveUser writes users/<id> from the PROFILE template through Parse.makeLoginData. Any
 * test that needs an existing user record must call it before the screen reads that record.
 */
package com.cyrarel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.activities.LoginActivity;
import com.cyrarel.common.fragments.LoginFragment;
import com.cyrarel.common.fragments.SellDetailFragment;
import com.cyrarel.common.fragments.WantDetailsFragment;
import com.cyrarel.common.models.Feeds.FeedType;
import com.cyrarel.common.models.Parse;
import com.cyrarel.common.models.Users;
import com.cyrarel.common.utils.AppPreference;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.drawee.view.DraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login gate of the tabs, Facebook login, My Ticket, Account, logout and the online status.
 */
public class AccountTest extends HomeTestBase {

    /**
     * The Graph "me" answer for the fields BaseActivity asks for.
     */
    private static final String PROFILE = "{'id':'%s','name':'Ann Lee','first_name':'Ann','last_name':'Lee',"
            + "'email':'ann@example.com','picture':{'data':{'url':'https://img.example/ann.jpg'}},"
            + "'cover':{'source':'https://img.example/cover.jpg'}}";

    /**
     * Before login, tab 3 does not switch pages: it starts LoginActivity for a result with request
     * code 3 and the title stays "Feeds". After login, tabs 1 to 4 each show their own title and
     * ViewPager page, and changeTabSelected(1) moves both the title and the selected tab.
     */
    @Test
    public void tabsNeedLoginThenChangePageAndTitle() {
        BaseActivity a = startApp();
        tabs(a).getTabAt(3).select();
        idle();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Joins the class name and the request code so one assert checks both, for example
        // ".LoginActivity3".
        assertEquals(LoginActivity.class.getName() + 3, r.intent.getComponent().getClassName() + r.requestCode);
        assertEquals("Feeds", title(a));

        login("u1", "Ann");
        String[] titles = {"Feeds", "Chats", "Post Listing", "My Ticket", "Account"};
        // Starts at 1 because tab 0 is the one selected at start; titles[0] only fills the array.
        for (int i = 1; i < 5; i++) {
            tabs(a).getTabAt(i).select();
            idle();
            assertEquals(titles[i], title(a));
            assertEquals(i, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        }
        home(a).changeTabSelected(1);
        idle();
        assertEquals("Chats 1", title(a) + " " + tabs(a).getSelectedTabPosition());
    }

    /**
     * Goes through the login screen twice. First, Skip returns result code 5 and Feeds stays
     * selected. Then a Facebook result with code 4 and a token for user "fb7" starts one Graph
     * request. The test answers that request through onCompleted, after which the profile lands in
     * users/fb7 and in the preferences, and the Account tab opens.
     */
    @Test
    public void facebookLoginSavesProfileAndOpensRememberedPage() throws Exception {
        BaseActivity a = startApp();
        tabs(a).getTabAt(4).select();
        idle();
        Intent loginIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.facebook_login).performClick();
        // Tapping the Facebook button only starts FacebookActivity; the login result is supplied
        // later by the test.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.skip).performClick();
        assertEquals(5, shadowOf(login).getResultCode());
        shadowOf(a).receiveResult(loginIntent, 5, null);
        idle();
        // After a skipped login the Account tab that was tapped is not opened, and tab 0 stays
        // selected.
        assertEquals(0, tabs(a).getSelectedTabPosition());

        tabs(a).getTabAt(4).select();
        idle();
        loginIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        Executor executor = FacebookSdk.getExecutor();
        List<Runnable> graph = new ArrayList<>();
        // Collecting the runnables keeps the Graph request from running; graph.size() later shows
        // exactly one request was made.
        FacebookSdk.setExecutor(graph::add); // no Graph server here: the test answers below
        // users/884551 already exists from the same template. The assert below checks that it
        // still has its cover after fb7 logs in.
        saveUser("884551");
        // Pauses, stops and restarts the activity, so the login result arrives on a restarted
        // activity before it resumes.
        controller.pause().stop().restart(); // as Android returns from the login screen
        shadowOf(a).receiveResult(loginIntent, 4, new Intent().putExtra("data", new AccessToken("tok",
                "100000000000000", "fb7", null, null, null, null, null, null)));
        controller.resume();
        idle();
        FacebookSdk.setExecutor(executor);
        assertEquals(1, graph.size());
        // No users record is written for fb7 until the Graph answer arrives.
        assertFalse(snap("users/fb7").exists());
        a.onCompleted(new JSONObject(String.format(PROFILE, "fb7")), null);
        idleFor(1500);
        assertEquals("https://img.example/cover.jpg", snap("users/fb7/cover/source").getValue(String.class));
        assertEquals("https://img.example/cover.jpg", snap("users/884551/cover/source").getValue(String.class));
        // Checks four preferences in one assert; "avatar" holds the profile's picture.data.url.
        assertEquals("fb7 Ann Lee ann@example.com https://img.example/ann.jpg", AppPreference.getPrefsHelper().getPref("id", "") + " "
                + AppPreference.getPrefsHelper().getPref("name", "") + " " + AppPreference.getPrefsHelper().getPref("email", "") + " "
                + AppPreference.getPrefsHelper().getPref("avatar", ""));
        // The Account tab that was tapped before login is open now.
        assertEquals("Account", title(a));
    }

    /**
     * Recreating LoginActivity must leave exactly one LoginFragment. A cancelled result sent with
     * the Facebook SDK's login request code must not finish the activity.
     */
    @Test
    public void recreatedLoginScreenKeepsOneLoginFragmentAndTakesTheFacebookResult() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.recreate().get();
        assertEquals(1, login.getFragmentManager().getFragments().stream().filter(f -> f instanceof LoginFragment).count());
        shadowOf(login).callOnActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void myTicketListsOwnPostsAndOpensDetails() {
        // Saving only the id makes u2 the author of the next post, because Parse reads the "id"
        // preference.
        AppPreference.getPrefsHelper().savePref("id", "u2");
        post("Other Gig", FeedType.SELL);
        login("u1", "Ann");
        String sell = post("Rock Night", FeedType.SELL);
        String want = post("Jazz Wanted", FeedType.WANT);
        BaseActivity a = startApp();
        tabs(a).getTabAt(3).select();
        idle();
        RecyclerView list = (RecyclerView) page(a, 3).findViewById(R.id.recycler_view);
        // u2's post is left out, and u1's two posts are listed with the newest first.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 1);
        // A row shows the title's first letter, the title, and each tag followed by a space.
        assertEquals("R Rock Night #rock #live ", text(row, R.id.startingLetter) + " "
                + text(row, R.id.buisness_name) + " " + text(row, R.id.message));
        assertEquals("Jazz Wanted", text(row(list, 0), R.id.buisness_name));
        row.performClick();
        idle();
        // Joins the fragment class and the "key" argument, so one assert checks both the screen
        // opened and the post it shows.
        assertEquals(SellDetailFragment.class + sell, top(a).getClass() + top(a).getArguments().getString("key"));
        row(list, 0).performClick();
        idle();
        assertEquals(WantDetailsFragment.class + want, top(a).getClass() + top(a).getArguments().getString("key"));
    }

    /** Rows reused for other posts show each post's own tags, none for a post without tags. */
    @Test
    public void myTicketRowsReusedForUntaggedPostsShowNoTags() {
        login("u1", "Ann");
        for (int i = 0; i < 12; i++) {
            // The titles run from "Gig a" to "Gig l", so the letter at index 4 later gives back i
            // from a row.
            String key = post("Gig " + (char) ('a' + i), i % 2 == 0 ? FeedType.SELL : FeedType.WANT);
            // Clears the tags of each post whose index is not a multiple of 5, so only posts 0, 5
            // and 10 keep theirs.
            if (i % 5 != 0) {
                FirebaseDatabase.getInstance().getReference("feeds/" + key + "/tags").setValue(null);
            }
        }
        BaseActivity a = startApp();
        tabs(a).getTabAt(3).select();
        idle();
        RecyclerView list = (RecyclerView) page(a, 3).findViewById(R.id.recycler_view);
        for (int position = 0; position < 12; position++) {
            list.scrollToPosition(position);
            // A 200 px high list holds few rows, so scrolling through 12 posts reuses row views.
            // Laying out after each scroll binds the row at that position.
            list.measure(View.MeasureSpec.EXACTLY | 1080, View.MeasureSpec.EXACTLY | 200);
            list.layout(0, 0, 1080, 200);
            View row = row(list, position);
            // For example, "Gig f" gives charAt(4) = 'f' and i = 5, so the tags are expected.
            int i = text(row, R.id.buisness_name).charAt(4) - 'a';
            assertEquals(i % 5 == 0 ? "#rock #live " : "", text(row, R.id.message));
        }
    }

    /**
     * startAccountPage saves users/u1 from PROFILE, so the name, email, picture and cover shown
     * must all come from that record.
     */
    @Test
    public void accountPageShowsProfileFromUsers() throws Exception {
        View v = page(startAccountPage(), 4);
        assertEquals("Ann Lee ann@example.com", text(v, R.id.text_name) + " " + text(v, R.id.email_id));
        // Checks which image each view's controller was given by looking for the file name in the
        // controller's string form.
        assertTrue(((DraweeView) v.findViewById(R.id.profile_image)).getController().toString().contains("ann.jpg"));
        assertTrue(((DraweeView) v.findViewById(R.id.ivCoverImage)).getController().toString().contains("cover.jpg"));
    }

    /**
     * Logout first writes online_status as false. After a delay it clears the preferences, signs
     * out of both Firebase and Facebook, starts a new BaseActivity and finishes this one.
     */
    @Test
    public void logoutWritesOfflineClearsPrefsSignsOutAndRestarts() throws Exception {
        BaseActivity a = startAccountPage();
        page(a, 4).findViewById(R.id.logout).performClick();
        idle();
        // Checked before the longer wait, so this write must happen before the rest of logout.
        assertFalse(snap("users/u1/online_status").getValue(Boolean.class));
        idleFor(1500);
        // Both reads return their "" defaults, which shows the preferences were cleared.
        assertEquals("", AppPreference.getPrefsHelper().getPref("id", "") + AppPreference.getPrefsHelper().getPref("name", ""));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(BaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Status writes happen only while users/<id> exists and a Firebase user is signed in. Resume
     * writes true and a positive time, stop writes false, and nothing changes after sign-out.
     */
    @Test
    public void resumeAndStopWriteOnlineStatusOnlyForExistingUser() throws Exception {
        login("u1", "Ann");
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).setup();
        idle();
        // Starting the activity must not create a user record that is missing.
        assertFalse(snap("users/u1").exists());
        saveUser("u1");
        c.pause().resume();
        idle();
        assertTrue(snap("users/u1/online_status").getValue(Boolean.class));
        assertTrue(snap("users/u1/last_online_time").getValue(Long.class) > 0);
        c.pause().stop();
        idle();
        assertFalse(snap("users/u1/online_status").getValue(Boolean.class));
        FirebaseAuth.getInstance().signOut();
        c.restart().resume();
        idle();
        // With no signed-in Firebase user, resume writes nothing, so the value stays false.
        assertFalse(snap("users/u1/online_status").getValue(Boolean.class));
    }

    /**
     * Logs in as u1, saves users/u1 from the profile and opens the Account tab.
     */
    private BaseActivity startAccountPage() throws Exception {
        login("u1", "Ann");
        saveUser("u1");
        BaseActivity a = startApp();
        tabs(a).getTabAt(4).select();
        idle();
        return a;
    }

    /**
     * users/<id> as onCompleted writes it from the profile.
     */
    private static void saveUser(String id) throws Exception {
        // Passes through Gson into Users so the stored record has the Users shape, with
        // picture.data.url and cover.source nested.
        FirebaseDatabase.getInstance().getReference("users/" + id).setValue(new Gson().fromJson(
                Parse.makeLoginData(new JSONObject(String.format(PROFILE, id))).toString(), Users.class));
    }
}
