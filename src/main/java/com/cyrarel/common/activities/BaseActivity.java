/*
 * Hosts every screen as a fragment stacked in R.id.main_container and answers the NavigateToPages
 * and CommonListener callbacks those fragments make, mostly by adding the next fragment, starting
 * another activity or writing to the Realtime Database. On the first create with permissions
 * already granted it saves the last known location and shows the splash fragment. Login runs
 * through LoginActivity with request code 3: the Facebook access token it returns is exchanged for
 * a Firebase sign-in, and a Graph "me" request then writes the profile under users/<id>. Likes,
 * detail screens, comments and posting need both logins and a verified email; posting writes
 * feeds/<key> and then uploads the first image and stores its download URL in the same node. The
 * "id" preference keys user records and likes, viewPosition carries the page to open across the
 * login round trip, and the one loadingView dialog is shown and dismissed around the asynchronous
 * writes.
 */
package com.cyrarel.common.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.loader.LoadingView;
import com.cyrarel.R;
import com.cyrarel.common.chats.CustomLayoutMessagesActivity;
import com.cyrarel.common.dialogFragments.MaterialDialog;
import com.cyrarel.common.dialogFragments.TimePickerFragment;
import com.cyrarel.common.fragments.AccountFragment;
import com.cyrarel.common.fragments.CommentsFragment;
import com.cyrarel.common.fragments.HomeFragment;
import com.cyrarel.common.fragments.SelectCurrenyCode;
import com.cyrarel.common.fragments.SellDetailFragment;
import com.cyrarel.common.fragments.SellTicketFragment;
import com.cyrarel.common.fragments.SplashFragment;
import com.cyrarel.common.fragments.WantDetailsFragment;
import com.cyrarel.common.fragments.WantTicketFragment;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.logger.LogWrapper;
import com.cyrarel.common.models.CurrencyNew;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Likes;
import com.cyrarel.common.models.Parse;
import com.cyrarel.common.models.Users;
import com.cyrarel.common.utils.AppPreference;
import com.cyrarel.common.utils.CheckPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Main Container of this Project
 * all workflow depend on this activity
 */
public class BaseActivity extends AppCompatActivity implements NavigateToPages, GraphRequest.GraphJSONObjectCallback,CommonListener,GoogleApiClient.OnConnectionFailedListener {
    /**
     * Anchor view for the permission snackbars; it is the same container every fragment is added
     * to.
     */
    private View mLayout;
    /**
     * Used only in onCreate, to log one fixed select-content event per create.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseDatabase database;
    /**
     * Assigned in onCreate after initialize(); every later callback (onStart, the login checks,
     * setUserStatus) dereferences it.
     */
    private FirebaseAuth mAuth;
    /**
     * Only logs sign-in changes; it is added in onStart and removed in onStop, so it is active
     * only while the activity is visible.
     */
    private  FirebaseAuth.AuthStateListener mAuthListener ;
    /**
     * Page index to open once login finishes: set just before LoginActivity is started, then read
     * by onCompleted through afterlogin(). 0 is used when the gated action was not a page change.
     */
    int viewPosition =0;
    /**
     * One dialog instance reused for every wait; ShowDismissDialog and DismissDialog check
     * isShown() so overlapping flows do not show or dismiss it twice.
     */
    private LoadingView loadingView;
    /**
     * Last fix read by getLastLocation(); it stays null when no cached location exists.
     */
    protected Location mLastLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Built with enableAutoManage(this, this), so the client follows this activity's lifecycle and
     * reports connection failures to onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Activity-result code for the place picker. Request code 1 is also used for the permission
     * request, but that answer comes through onRequestPermissionsResult, not onActivityResult, so
     * they don't collide.
     */
    int PLACE_PICKER_REQUEST = 1;
    /**
     * Date chosen in setDateToText, held until setTimeToText joins it with the time; month is the
     * 0-based value the DatePicker reports.
     */
    int day,month,year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and before anything that reads views or
        // fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        loadingView = new LoadingView();
        mLayout = findViewById(R.id.main_container);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("copyright");
        myRef.setValue("©2017 CyraRel. All rights Reserved");
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "sample");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
      //  point to splash fragment
        if (CheckPermissions.checkPermissions(this)) {
            // On recreation the fragment manager restores the fragments it had, so adding the
            // splash again would stack a second copy; it is added only on a fresh start.
            if(savedInstanceState == null) {
                initialize();
            }
        }
        /*initialize Google place API client */
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

        // Taken after initialize(), which only reads location and adds the splash and doesn't
        // touch mAuth.
        mAuth = FirebaseAuth.getInstance();

        // check for current user is login or not
        FirebaseUser mUser = mAuth.getCurrentUser();
        // Only logs; the signed-in state is re-checked by checkUserLogin() at each gated action.
        if (mUser != null) {
            // User is signed in
            Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_in:" + mUser.getUid());
        }
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    boolean emailVerified = user.isEmailVerified();
                    Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_in:" + user.getUid());
                    Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:emailVerified: "+ emailVerified);
                } else {
                    // User is signed out
                    Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_out");
                }
            }
        };
        // Subscribes this install to the named messaging topic on every create.
        FirebaseMessaging.getInstance().subscribeToTopic("feedsSubscriber");
    }

    /**
     * Installs a LogWrapper as the node of the app's own Log class; it is called from onStart, so
     * each start installs it again before anything is logged.
     */
    public void initializeLogging() {
        LogWrapper logWrapper = new LogWrapper();
        com.cyrarel.common.logger.Log.setLogNode(logWrapper);
        com.cyrarel.common.logger.Log.i(BaseActivity.class.getSimpleName(), "Ready");
    }

    private void loadGifFromFresco() {
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.logo_n))
                .build();
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.imageview);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(false)
                .build();
        draweeView.setController(controller);
    }

    private void initializeGif() {
    }

    /**
     * Runs only after permissions are known to be granted, from onCreate or from the grant branch
     * of onRequestPermissionsResult. commitAllowingStateLoss lets the splash be added even if the
     * activity state has already been saved.
     */
    private void initialize() {
        getLastLocation();
        getFragmentManager().beginTransaction().add(R.id.main_container, new SplashFragment(), SplashFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * The missing-permission lint is suppressed because the only caller, initialize(), runs after
     * location permission is granted.
     */
    @SuppressWarnings("MissingPermission")
    private void getLastLocation() {
        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A successful task can still hold null when the device has no cached fix;
                        // then nothing is stored and the "lat"/"lng" preferences keep their
                        // earlier values.
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLastLocation = task.getResult();
                            System.out.println("getLatitude "+mLastLocation.getLatitude()+ "getLongitude "+mLastLocation.getLongitude());
                            AppPreference.getPrefsHelper().savePref("lat",mLastLocation.getLatitude());
                            AppPreference.getPrefsHelper().savePref("lng",mLastLocation.getLongitude());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the permission request: the grant path runs initialize(), and the OK
        // action on the snackbar re-requests the same permissions with code 1 so the answer comes
        // back here. Code 3 goes to the form on top; any other code goes to the superclass.
        switch (requestCode) {
            case 1:
                // Each required permission starts as granted, so only results actually present in
                // the arrays can deny. Example: results holding just CAMERA = DENIED leave the
                // other three granted, yet the check below still fails because of CAMERA.
                Map<String,Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check all required permissions
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED) {
                    // All Permissions Granted
                    initialize();
                } else {
                    Log.i("TAG", "Permissions were not granted.");
                    // When none of the four permissions wants a rationale, asking again may not
                    // bring back the system prompt (the user chose not to be asked again), so the
                    // snackbar action opens the app's settings page instead.
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION))
                            && !(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                            && !(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA))
                            && !(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))) {
                        Snackbar.make(mLayout, "All Permission is needed for this app",
                                Snackbar.LENGTH_INDEFINITE).setAction("Settings", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CheckPermissions.startInstalledAppDetailsActivity(BaseActivity.this);

                            }
                        }).show();
                    }else{
                        Snackbar.make(mLayout, "All Permission is needed for this app",
                                Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Asks again for exactly the permissions from this callback, with
                                // code 1, so the answer returns to case 1.
                                ActivityCompat.requestPermissions(BaseActivity.this, permissions,1);
                            }
                        }).show();
                    }
                }
                break;
            case 3:
                // The forms' storage permission alert (AndroidPermissions) asks with code 3.
                getFragmentManager().findFragmentById(R.id.main_container).onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /***
     * navigate to home fragment
     */
    @Override
    public void home() {
        // No transaction is started while the activity is finishing. HomeFragment is added over
        // the splash without a back-stack entry, so back on the home screen falls through to
        // super.onBackPressed in onBackPressed below.
        if (!isFinishing()) {
            getFragmentManager().beginTransaction().setCustomAnimations(
                    R.animator.scalex_enter,  // enter
                    R.animator.scalex_exit,
                    R.animator.scalex_enter,
                    R.animator.scalex_exit).add(R.id.main_container, new HomeFragment(), HomeFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public <T> void onImageClick(int position,String key) {

    }

    /**
     * check if access token is not equal to null then
     * we assume that user is login
     */
    private boolean checkUserLogin(){
        // A Facebook token counts as logged in only with a Firebase user signed in, because
        // callers dereference mAuth.getCurrentUser() right after this returns true.
        return AccessToken.getCurrentAccessToken() != null && mAuth.getCurrentUser() != null;
    }

    /**
     * call when Click from home Page like View
     * @param position
     */
    @Override
    public <T> void onLikeClick(int position,String key) {
        // Gate shared by the user actions below: not logged in leads to LoginActivity, logged in
        // but unverified resends the verification email and shows the dialog, and only a verified
        // user gets through.
        if (checkUserLogin()) {
            if(mAuth.getCurrentUser().isEmailVerified()){
                DatabaseReference mDatabases = FirebaseDatabase.getInstance().getReference("feeds");
                // Reads feeds/<key> once, changes the likes list in memory, then writes the whole
                // feed back with setValue.
                mDatabases.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_in:");
                        if (dataSnapshot.exists()) {
                            Feeds post = dataSnapshot.getValue(Feeds.class);
                            List<Likes> likes = new ArrayList<>();
                            if(post.getUserLikes() != null) {
                                likes.addAll(post.getUserLikes());
                                boolean found = false;
                                if (likes.size() > 0) {
                                    // Toggles every entry whose userId equals the "id" preference,
                                    // ignoring case. Example: an entry with like = true becomes
                                    // false and gets the current time as its last update; a second
                                    // click sets it back to true.
                                    for (int i = 0; i < likes.size(); i++) {
                                        String userId = likes.get(i).getUserId();
                                        if (userId.equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                                            found = true;
                                            Likes like = likes.get(i);
                                            if (like.isLike()) {
                                                like.setLike(false);
                                            } else {
                                                like.setLike(true);
                                            }
                                            // Epoch milliseconds do not depend on the time zone,
                                            // so the UTC calendar gives the same number as
                                            // System.currentTimeMillis().
                                            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
                                            long millies = mCalendar.getTimeInMillis();
                                            like.setLastUpdateDate(millies);
                                            likes.set(i, like);
                                        }
                                    }
                                }
                                // first like of this user on a post others already liked
                                if (!found) {
                                    Likes like = new Likes();
                                    like.setUserId(AppPreference.getPrefsHelper().getPref("id", ""));
                                    like.setLike(true);
                                    like.setLastUpdateDate(Calendar.getInstance(TimeZone.getTimeZone("utc")).getTimeInMillis());
                                    likes.add(like);
                                }
                            }else{
                                Likes like = new Likes();
                                like.setUserId(AppPreference.getPrefsHelper().getPref("id", ""));
                                like.setLike(true);
                                Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
                                long millies = mCalendar.getTimeInMillis();
                                like.setLastUpdateDate(millies);
                                likes.add(like);
                            }
                            post.setUserLikes(likes);
                            mDatabases.child(key).setValue(post);
                            // Only a HomeFragment on top is reloaded; when another screen covers
                            // it, the new like shows at its next load.
                            Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
                            if(f instanceof HomeFragment){
                                ((HomeFragment) f).onReload();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println(databaseError.toException());
                    }
                });


            }else{
                // Sends a new verification email on every blocked attempt, before the dialog
                // offers to send yet another.
                mAuth.getCurrentUser().sendEmailVerification();
                showDialog();
            }
        }else{
            // Keeps the clicked position so that after a successful login onCompleted selects that
            // page again.
            viewPosition = position;
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
        }
    }

    @Override
    public <T> void onSettingsClick(int position,String key) {

    }

    @Override
    public <T> void fromFeedCallSellDetails(T data,String key) {
        // Same login and verification gate as onLikeClick. The detail fragment is put on the back
        // stack, so onBackPressed pops it back to the home screen.
        if (checkUserLogin()) {
            if(mAuth.getCurrentUser().isEmailVerified()){
                Feeds feeds = (Feeds) data;
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.animator.scalex_enter,  // enter
                        R.animator.scalex_exit,
                        R.animator.scalex_enter,
                        R.animator.scalex_exit).add(R.id.main_container, SellDetailFragment.newInstance(feeds,key), SellDetailFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
            }else{
                mAuth.getCurrentUser().sendEmailVerification();
                showDialog();
            }
        }else{
            // Position 0 means the home screen reopens on its first page after login rather than
            // on the detail.
            viewPosition = 0;
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
        }
    }

    @Override
    public <T> void fromFeedCallWantDetails(T data,String key) {
        if (checkUserLogin()) {
            if(mAuth.getCurrentUser().isEmailVerified()){
                Feeds feeds = (Feeds) data;
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.animator.scalex_enter,  // enter
                        R.animator.scalex_exit,
                        R.animator.scalex_enter,
                        R.animator.scalex_exit).add(R.id.main_container, WantDetailsFragment.newInstance(feeds,key), WantDetailsFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
            }else{
                mAuth.getCurrentUser().sendEmailVerification();
                showDialog();
            }
        }else{
            viewPosition = 0;
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
        }
    }

    /**
     * Navigate from SellDetailFragment to MessageLayoutActivity
     * @param data
     */
    @Override
    public <T> void fromSellDetailsCallChats(T data,String key) {
        // Hands the chat screen the feed, its database key and the SELL ordinal as "type"; the
        // WANT variant below differs only in that ordinal.
        startActivity(new Intent(getApplicationContext(), CustomLayoutMessagesActivity.class).putExtra("data",(Feeds)data).putExtra("key",key).putExtra("type",Feeds.FeedType.SELL.ordinal()));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public <T> void fromWantDetailsCallChats(T data,String key) {
        startActivity(new Intent(getApplicationContext(), CustomLayoutMessagesActivity.class).putExtra("data",(Feeds)data).putExtra("key",key).putExtra("type",Feeds.FeedType.WANT.ordinal()));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void fromPostWantAdded() {
        // Opens the want-ticket form on the back stack; the entry name is only a label, and back
        // pops it through onBackPressed.
        getFragmentManager().beginTransaction().setCustomAnimations(
                R.animator.scalex_enter,  // enter
                R.animator.scalex_exit,
                R.animator.scalex_enter,
                R.animator.scalex_exit).add(R.id.main_container, new WantTicketFragment(), WantTicketFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
    }

    @Override
    public void fromPostSellAdded() {
        getFragmentManager().beginTransaction().setCustomAnimations(
                R.animator.scalex_enter,  // enter
                R.animator.scalex_exit,
                R.animator.scalex_enter,
                R.animator.scalex_exit).add(R.id.main_container, new SellTicketFragment(), SellTicketFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
    }

    @Override
    public void callCommentsForSell(String FeedsId) {
        // Comments open with the feed id and the SELL ordinal, so CommentsFragment knows which
        // kind of feed it belongs to.
        if (checkUserLogin()) {
            if(mAuth.getCurrentUser().isEmailVerified()){
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.animator.scalex_enter,  // enter
                        R.animator.scalex_exit,
                        R.animator.scalex_enter,
                        R.animator.scalex_exit).add(R.id.main_container, CommentsFragment.newInstance(FeedsId,Feeds.FeedType.SELL.ordinal()), CommentsFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
            }else{
                mAuth.getCurrentUser().sendEmailVerification();
                showDialog();
            }
        }else{
            viewPosition = 0;
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
        }
    }

    @Override
    public void callCommentsForWant(String FeedsId) {
        if (checkUserLogin()) {
            if(mAuth.getCurrentUser().isEmailVerified()){
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.animator.scalex_enter,  // enter
                        R.animator.scalex_exit,
                        R.animator.scalex_enter,
                        R.animator.scalex_exit).add(R.id.main_container, CommentsFragment.newInstance(FeedsId,Feeds.FeedType.WANT.ordinal()), CommentsFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
            }else{
                mAuth.getCurrentUser().sendEmailVerification();
                showDialog();
            }
        }else{
            viewPosition = 0;
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
        }
    }

    /**
     * Click depending upon menu
     */
    @Override
    public void navigateTo(int position) {
        // Page 0 always opens. Any other page needs only a Facebook token, not the full check in
        // checkUserLogin(). Example: position 2 without a token stores 2 in viewPosition and
        // starts LoginActivity; after login onCompleted calls afterlogin(2).
        if(position != 0) {
            if (AccessToken.getCurrentAccessToken() !=null) {
                afterlogin(position);
            } else {
                viewPosition = position;
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
            }
        }else{
            afterlogin(position);
        }
    }

    @Override
    public void authenticateLogin() {

    }

    @Override
    public void setDateToText(DatePicker view, int year, int month, int dayOfMonth) {
        // The date must be stored before the time picker opens, because setTimeToText reads these
        // three fields when the time comes back.
        this.year = year;this.month = month;this.day = dayOfMonth;
        TimePickerFragment mTimePickerFragment = new TimePickerFragment();
        // TimePickerFragment is shown through the support fragment manager, while the forms live
        // in the platform fragment manager.
        mTimePickerFragment.show(BaseActivity.this.getSupportFragmentManager(), "timepicker");
    }

    @Override
    public void setTimeToText(TimePicker view, int hourOfDay, int minute) {
        // Joins the stored date with the chosen time and sends it to the ticket form on top; with
        // neither form on top the choice is dropped.
        Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
        if(f instanceof SellTicketFragment) {
            ((SellTicketFragment) f).setDateToText(year,month,day,hourOfDay,minute);
        }
        if(f instanceof WantTicketFragment){
            ((WantTicketFragment) f).setDateToText(year,month,day,hourOfDay,minute);
        }
    }

    /**
     * Navigate to CurrencyFragment
     * change tag name depending request
     * @param position
     */
    @Override
    public void selectCurrency(int position) {
        // Position 5 comes from the sell form and any other value from the want form. Example: 5
        // labels the back-stack entry SellTicketFragment, and 3 labels it WantTicketFragment.
        String backStackTag =  WantTicketFragment.class.getSimpleName();
        if(position == 5){
            backStackTag =  SellTicketFragment.class.getSimpleName();
        }
        getFragmentManager().beginTransaction().setCustomAnimations(
                R.animator.scalex_enter,  // enter
                R.animator.scalex_exit,
                R.animator.scalex_enter,
                R.animator.scalex_exit).add(R.id.main_container, SelectCurrenyCode.newInstance(position), SelectCurrenyCode.class.getSimpleName()).addToBackStack(backStackTag).commit();
    }

    /**
     * Cancel Button Press Event
     * in currency Activity
     */
    @Override
    public void pressCancel() {
        // Goes through onBackPressed so that the currency fragment, which is in its pop list, is
        // removed and the status bar colour is reset.
        onBackPressed();
    }

    /**
     * Opens the place picker
     * @param position
     */
    @Override
    public void selectLocation(int position) {
        // builder.build can throw when Play services are missing or need an update; the exception
        // is only printed and no picker opens.
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            // The chosen place returns in onActivityResult under PLACE_PICKER_REQUEST and is
            // handed to the ticket form on top.
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery to pick an image
     * @param position
     */
    @Override
    public void takePhotos(int position) {
        // The position is ignored; this always opens the gallery picker, whose result comes back
        // with code 11.
        showFileChooser();
    }

    @Override
    public void logout(int position) {
        // The offline status is written first; setUserStatus() takes the "id" preference before
        // clearSharedPrefData() empties it 1500 ms later.
        setUserStatus(false);
        // The 1500 ms delay gives the status read started by setUserStatus time to run before the
        // preferences are cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreference.getPrefsHelper().clearSharedPrefData();
                // Both sign-outs happen only when a Facebook token is present, since that login
                // also created the Firebase session.
                if(AccessToken.getCurrentAccessToken() != null) {
                    FirebaseAuth.getInstance().signOut();
                    LoginManager.getInstance().logOut();
                }
                // Starts a new BaseActivity and finishes this one, so the app reopens from the
                // splash with no fragments left over.
                startActivity(new Intent(getApplicationContext(), BaseActivity.class));
                finish();
            }
        },1500);
    }

    @Override
    public <T> void submit(T data,int type) {
        // A Facebook token whose Firebase sign-in failed has no user to post as: log in again.
        if (!checkUserLogin()) {
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
            return;
        }
        // The dialog colour tells the two kinds apart: bluedark for SELL, orangedark for any other
        // type.
        if(mAuth.getCurrentUser().isEmailVerified()){
            if(type == Feeds.FeedType.SELL.ordinal()){
                ShowDismissDialog(R.color.bluedark);
            }else{
                ShowDismissDialog(R.color.orangedark);
            }
            final Feeds feeds = (Feeds) data;
            final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("feeds");
            // push().getKey() makes a new unique, time-ordered key on the device without writing
            // anything.
            final String key = mDatabase.push().getKey();
            try {
                // After 500 ms the node at the new key is read once; onDataChange fires whether or
                // not the node exists, and the feed is then written there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                final ValueEventListener postListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        System.out.println("data new record");
                        mDatabase.child(key).setValue(feeds);
                        // Only the first image in postImages is uploaded; saveFile finishes the
                        // flow and swaps the local path for the download URL. With no images the
                        // form is cleared straight away.
                        if (feeds.getPostImages() != null) {
                            if (feeds.getPostImages().size() > 0) {
                                saveFile(key, feeds.getPostImages().get(0));
                            }else{
                                clearFormAndDismissDialog();
                            }
                        }else{
                            clearFormAndDismissDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println(databaseError.toException());
                        // On a cancelled read the dialog closes but the form keeps its fields, so
                        // the user can submit again.
                        DismissDialog();
                    }
                };
                mDatabase.child(key).addListenerForSingleValueEvent(postListener);
                   }
                }, 500);

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            mAuth.getCurrentUser().sendEmailVerification();
            showDialog();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Uploads the image to FirebaseStorage, then saves its download URL to the feed
     * @param path
     */
    private void saveFile(final String key,String  path){
        System.out.println("db service file name "+path);
        // File.length() returns 0 for a path that does not exist; the upload then reports its own
        // failure through the listener below.
        File files = new File(path);
        System.out.println("db service file name "+files.getName());
        System.out.println("db service file size in kB "+files.length());
        try {
            Uri file = Uri.fromFile(files);
            // Every upload is tagged image/jpeg whatever the file holds.
            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("image/jpeg")
                    .build();
            // The image is stored at feedsImages/<key>, the same key as its feed, so each feed's
            // image path follows from its key.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference("feedsImages");
            UploadTask uploadTask = storageReference.child(key).putFile(file, metadata);
            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percent done from the byte counts. Example: 524288 of 2097152 bytes gives
                    // 100.0 × 524288 / 2097152 = 25.0.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                            .getTotalByteCount();
                    System.out.println("Upload is " + progress + "% done");
                }
            }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                    System.out.println("Upload is paused");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // The feed is already stored, only without its picture: say so and close the
                    // form as on success.
                    Toast.makeText(getApplicationContext(), "Image upload failed.", Toast.LENGTH_SHORT).show();
                    clearFormAndDismissDialog();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL comes from the upload's metadata; it replaces the local
                    // file path stored with the feed.
                    @SuppressWarnings("VisibleForTests") final Uri downloadUrl = taskSnapshot.getMetadata().getDownloadUrl();
                    System.out.println(downloadUrl);
                    final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("feeds");

                    // A 500 ms pause, then the feed is read again so that only its image list and
                    // update time change.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                    ValueEventListener postListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_in:");
                            if (dataSnapshot.exists()) {
                                System.out.println("data already exist");
                                // just update setDownload Url there
                                Feeds post = dataSnapshot.getValue(Feeds.class);
                                // The image list becomes exactly one entry, the download URL,
                                // whatever paths the feed held before.
                                List<String> postImages = new ArrayList<>();
                                postImages.add(downloadUrl.toString());
                                post.setPostImages(postImages);
                                Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
                                long millies = mCalendar.getTimeInMillis();
                                post.setLastUpdateDate(millies);
                                mDatabase.child(key).setValue(post);

                                clearFormAndDismissDialog();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            System.out.println(databaseError.toException());
                            DismissDialog();
                        }
                        };
                        // A single read: the listener is removed after its first answer, so the
                        // feed is not rewritten on later changes.
                        mDatabase.child(key).addListenerForSingleValueEvent(postListener);
                            }
                    }, 500);

                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void selectedCurrency(int requestType,  final  CurrencyNew currency) {
        // Pops the currency picker first. popBackStack is asynchronous, so the 500 ms delay lets
        // the form come back on top before it is given the currency.
        onBackPressed();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
                if(f instanceof SellTicketFragment) {
                    ((SellTicketFragment) f).setCurrenyCode(currency);
                }
                if(f instanceof WantTicketFragment){
                    ((WantTicketFragment) f).setCurrenyCode(currency);
                }
            }
        },500);

    }

    @Override
    public void onBackPressed() {
        // On API 21 and up every back press resets the status bar to bluedark, undoing colours
        // that individual screens may set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bluedark));
        }

        Fragment fragment = getFragmentManager().findFragmentById( R.id.main_container);
        // These fragments were all added with addToBackStack, so back removes the top one; on the
        // home or splash screen super.onBackPressed handles back instead.
        if (fragment instanceof SellDetailFragment || fragment instanceof SellTicketFragment || fragment instanceof WantTicketFragment
                || fragment instanceof WantDetailsFragment || fragment instanceof SelectCurrenyCode || fragment instanceof CommentsFragment) {
            getFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode "+requestCode + " resultCode "+resultCode);
        // The same code 1 also serves the permission request, but that answer never reaches
        // onActivityResult.
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);
            Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
            if(f instanceof SellTicketFragment) {
                ((SellTicketFragment) f).setPlaces(place);
            }
            if(f instanceof WantTicketFragment){
                ((WantTicketFragment) f).setPlaces(place);
            }
        }
        // Code 10 is the camera and code 11 the gallery.
        if(requestCode == 10 && resultCode == Activity.RESULT_OK){
            Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
            if(f instanceof SellTicketFragment) {
                ((SellTicketFragment) f).setImage(10,data);
            }
            if(f instanceof WantTicketFragment){
                ((WantTicketFragment) f).setImage(10,data);
            }
        }
        if(requestCode == 11 && resultCode == Activity.RESULT_OK) {
            try {
                Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
                if (f instanceof SellTicketFragment) {
                    ((SellTicketFragment) f).setImage(11, data);
                }
                if (f instanceof WantTicketFragment) {
                    ((WantTicketFragment) f).setImage(11, data);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Result code 4 from LoginActivity means a Facebook token came back in the "data" extra;
        // it is exchanged for a Firebase sign-in.
        if(requestCode == 3 && resultCode == 4  && data.getParcelableExtra("data") != null){
            AccessToken accessToken = data.getParcelableExtra("data");
            handleFacebookAccessToken(accessToken);
        }
        // RESULT_CANCELED (back) and 5, the login screen's skip: a cancelled login falls back to
        // page 0.
        if(requestCode == 3 && (resultCode == Activity.RESULT_CANCELED || resultCode == 5)){
            // The login was dropped, so the home screen returns to page 0 instead of the gated
            // page.
            Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
            if(f instanceof HomeFragment){
                ( (HomeFragment)f).onPageSelected(0);
            }
        }
        // send the results to your chosen Fragment
        Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
        if(f instanceof WantTicketFragment){
            ((WantTicketFragment)f).ActivityResult(requestCode,resultCode,data);

        }
        if(f instanceof SellTicketFragment){
            ((SellTicketFragment)f).ActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onStart() {
        // Paired with onStop: the auth listener is added here and removed there.
        super.onStart();
        initializeLogging();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onCompleted(final JSONObject object, GraphResponse response) {
        // Graph callback from handleFacebookAccessToken; it turns the profile into a Users record
        // under users/<id>.
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
        try {
            JSONObject loginData ;
            String id;
            // A null object (the Graph request failed) still gives a record: empty login data
            // built from an empty JSON object, keyed by a newly pushed key instead of the profile
            // id.
            if(object != null) {
                loginData = Parse.makeLoginData(object);
                // getString throws JSONException when the built data has no "id"; the catch below
                // then only prints it.
                id = loginData.getString("id");
            }else{
                loginData = Parse.makeLoginData(new JSONObject());
                id = mDatabase.push().getKey();
            }

            System.out.println(loginData.toString());
            Gson gson = new Gson();
            // Gson fills Users from the field names in the login JSON.
            final Users user = gson.fromJson(loginData.toString(), Users.class);
            final String userKey = id;
            // The "id" preference is set 1500 ms later, inside this runnable; setUserStatus and
            // the likes read that preference.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppPreference.getPrefsHelper().savePref("id",userKey);
                    ValueEventListener postListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Both branches write the same record, so an existing user is
                            // overwritten with the fresh profile.
                            if (dataSnapshot.exists()) {
                                System.out.println("data already exist");
                                mDatabase.child(userKey).setValue(user);
                            } else {
                                System.out.println("data new record");
                                mDatabase.child(userKey).setValue(user);
                            }
                            // The avatar is saved only when picture, its data and its URL are all
                            // present.
                            if (user.getPicture() != null) {
                                if (user.getPicture().getData() != null) {
                                    if (user.getPicture().getData().getUrl() != null) {
                                        AppPreference.getPrefsHelper().savePref("avatar",user.getPicture().getData().getUrl());

                                    }
                                }
                            }
                            if (user.getEmail() != null) {
                                AppPreference.getPrefsHelper().savePref("email",user.getEmail());
                            }
                            if (user.getName() != null) {
                                AppPreference.getPrefsHelper().savePref("name",user.getName());
                            }
                            // Opens the page the user chose before logging in, then closes the
                            // dialog shown in handleFacebookAccessToken; onCancelled does the same
                            // so the wait always ends on a database answer.
                            afterlogin(viewPosition);
                            DismissDialog();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            afterlogin(viewPosition);
                            DismissDialog();
                        }
                    };
                    mDatabase.child(userKey).addListenerForSingleValueEvent(postListener);
                }
            },1500);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void setAccountData() {
        ShowDismissDialog(R.color.orangedark);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
                mDatabase.child(AppPreference.getPrefsHelper().getPref("id","")).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_in:");
                        if (dataSnapshot.exists()) {
                            Users post = dataSnapshot.getValue(Users.class);
                            Fragment currentFragment = getFragmentManager()
                                    .findFragmentById(R.id.viewPager);
                            if (currentFragment instanceof AccountFragment) {
                                ((AccountFragment) currentFragment).setData(post);
                            }
                        }
                        DismissDialog();
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DismissDialog();
                    }
                });
            }
        },6000);

    }

    /**
     * Dismisses only a dialog that is showing; allowing state loss lets this run from callbacks
     * that arrive after onSaveInstanceState.
     */
    private void DismissDialog(){
        if(loadingView.isShown()){
            loadingView.dismissAllowingStateLoss();
        }
    }

    /**
     * The colour resource travels to LoadingView as the "data" argument. Example: submit for a
     * SELL feed passes R.color.bluedark. A dialog already showing keeps its colour.
     */
    private void ShowDismissDialog(int colors){
        if(!loadingView.isShown()) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", colors);
            loadingView.setArguments(bundle);
            loadingView.show(getSupportFragmentManager(), "");
        }
    }
    /**
     * Ends a post: clears the ticket form on top of R.id.main_container and closes the loading
     * dialog.
     */
    private void clearFormAndDismissDialog(){
        Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
        if(f instanceof SellTicketFragment) {
            ((SellTicketFragment) f).clearFields();
        }
        if(f instanceof WantTicketFragment){
            ((WantTicketFragment) f).clearFields();
        }
        DismissDialog();
    }

    /**
     * Selects the page only when HomeFragment is on top of the container; otherwise the position
     * is dropped.
     */
    private void afterlogin(int pos){
        Fragment f = getFragmentManager().findFragmentById(R.id.main_container);
        if(f instanceof HomeFragment){
            ( (HomeFragment)f).onPageSelected(pos);
        }
    }
    private void handleFacebookAccessToken(final AccessToken token) {
        Log.d(BaseActivity.class.getSimpleName(), "handleFacebookAccessToken:" + token);
        // This dialog stays up until onCompleted, which the Graph request below reaches, dismisses
        // it.
        ShowDismissDialog(R.color.orange);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(BaseActivity.class.getSimpleName(), "signInWithCredential", task.getException());
                            Toast.makeText(getApplicationContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            FirebaseUser mUser = mAuth.getCurrentUser();
                            // A new Facebook-based account that is not yet verified gets its
                            // verification email here, right after sign-in.
                            if(!mUser.isEmailVerified()){
                                mUser.sendEmailVerification();
                            }
                        }
                        GraphRequest request = GraphRequest.newMeRequest(
                                token, BaseActivity.this);
                        Bundle parameters = new Bundle();
                        // Profile fields requested from Graph; Parse.makeLoginData reads them into
                        // the login data in onCompleted.
                        parameters.putString("fields", "id,name,first_name,last_name,birthday,gender,email,picture.type(large),cover,location,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                });
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    showCameraPreview();
                } else if (items[item].equals("Choose from Library")) {
                    showFileChooser();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The dialog can't be closed by touching outside it; its positive button sends another
     * verification email.
     */
    private void showDialog(){
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("Account not verified")
                .setMessage("You need to verify your account before doing any activity to other users.")
                .dismissOnTouchOutside(false).setupPositiveButton("RESENT EMAIL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuth.getCurrentUser().sendEmailVerification();
                dialog.dismiss();
            }
        }).setupNegativeButton("CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void showFileChooser() {
        // ACTION_PICK on the external images collection; the chosen item's URI returns in
        // onActivityResult with code 11.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 11);
    }

    private void showCameraPreview() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temp.jpg")));
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume marks the user online; onStop and logout mark them offline.
        setUserStatus(true);
    }

    /**
     * The timestamp and the "id" preference are taken when this is called, not when the read
     * returns, so logout's clearing of the preferences cannot redirect the write. The whole user
     * record is read and written back, and only when a Firebase user and the users/<id> node both
     * exist.
     */
    private void setUserStatus(final boolean flag){
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
        final long millies = mCalendar.getTimeInMillis();
        final String id = AppPreference.getPrefsHelper().getPref("id", "");
        // With no Firebase user nothing is written, not even the local "online" preference.
        if(mAuth.getCurrentUser() != null) {
            final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
            mDatabase.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(BaseActivity.class.getSimpleName(), "onAuthStateChanged:signed_in:");
                    if (dataSnapshot.exists()) {
                        Users post = dataSnapshot.getValue(Users.class);
                        // The local "online" preference changes only when users/<id> exists, so it
                        // follows the stored record.
                        AppPreference.getPrefsHelper().savePref("online", flag);
                        post.setOnline_status(flag);
                        post.setLast_online_time(millies);
                        mDatabase.child(id).setValue(post);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mAuthListener is assigned in every onCreate, so each stop marks the user offline and
        // removes the listener added in onStart.
        if (mAuthListener != null) {
            setUserStatus(false);
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }
}
