/*
 * Shared Robolectric setup for the app's UI tests. Before each test it empties the Firebase
 * database root, signs out of Firebase and Facebook and clears the prefs, so the static singletons
 * carry nothing from one test to the next. Subclasses then call login or token to set up a user,
 * startApp to launch BaseActivity, and idle, idleFor and snap to run queued main-looper work and
 * read back what was stored. snap and login idle the looper themselves, so callbacks posted by
 * their calls have run before they return.
 */
package com.cyrarel;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.fragments.HomeFragment;
import com.cyrarel.common.utils.AppPreference;
import com.facebook.AccessToken;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every test from a clean app: empty database, nobody signed in, no prefs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Granted to the shadow application before launch, so the app's runtime permission checks
     * pass.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    protected Application app;
    /**
     * Set by startApp; null until a test calls it.
     */
    protected ActivityController<BaseActivity> controller;

    @Before
    public void cleanApp() {
        app = RuntimeEnvironment.getApplication();
        // Setting the root to null removes every node, so data written by an earlier test in the
        // same process cannot reach this one.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
        AccessToken.setCurrentAccessToken(null);
        AppPreference.getPrefsHelper().clearSharedPrefData();
    }

    protected static void idle() {
        // Runs every task already queued on the main looper without moving the clock, which
        // delivers pending listener callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper's clock forward by millis and runs the tasks that fall due, for work
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Launches BaseActivity with the permissions granted and waits past the splash.
     */
    protected BaseActivity startApp() {
        // Comes before setup so that checks made while the activity is created already see the
        // permissions.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // setup drives the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        idleFor(2500);
        return controller.get();
    }

    protected static HomeFragment home(BaseActivity activity) {
        // Finds the home screen by a tag equal to its simple class name; returns null if no
        // fragment has that tag.
        return (HomeFragment) activity.getFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
    }

    protected static Fragment top(BaseActivity activity) {
        // Whatever fragment occupies the main container now, for example a detail screen after a
        // row tap.
        return activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    protected static String text(View view, int id) {
        // Throws ClassCastException if the view with id is not a TextView, and
        // NullPointerException if it is absent.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The database node at path, as it is now.
     */
    protected static DataSnapshot snap(String path) {
        // A one-element array lets the anonymous listener hand the snapshot out, because captured
        // locals must be effectively final.
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                out[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling delivers the single-value callback; if the read is cancelled or never answered,
        // null is returned.
        idle();
        return out[0];
    }

    /**
     * Logs in as the given Facebook user: token, Firebase sign-in and the prefs the app keeps.
     */
    protected void login(String id, String name) {
        token(id);
        // The credential string matches the token set just above: 'token-' followed by id.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token-" + id));
        AppPreference.getPrefsHelper().savePref("id", id);
        AppPreference.getPrefsHelper().savePref("name", name);
        // Runs the sign-in callback, so the Firebase user exists when login returns.
        idle();
    }

    /**
     * A Facebook token for the user, without the Firebase sign-in.
     */
    protected static void token(String id) {
        // The permission list is empty and the remaining constructor arguments are null.
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + id, "100000000000000", id,
                Collections.<String>emptyList(), null, null, null, null, null));
    }
}
