/*
 * Shows and posts comments for one feed item. Its key under "feeds" comes in the "data" argument,
 * and the feed type in "id" picks blue for SELL or orange for any other type. onViewCreated styles
 * the toolbar, binds the list and input, and loads the feed's comments once. A comment sent from
 * the Enter key or the send icon is appended to the feed inside a database transaction, and after
 * a successful write the whole feed is read again to refresh the list. The ChildEventListener
 * callbacks do nothing.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.cyrarel.R;
import com.cyrarel.common.adapter.CommentsAdapter;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.models.Comments;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.utils.AppPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CommentsFragment extends Fragment implements View.OnClickListener, ChildEventListener {
    EditText chatEditText1;
    ImageView enterChatView1, enter_chat1;
    private RecyclerView chatListView;
    private ArrayList<String> officeNames;
    /**
     * The same list object is handed to CommentsAdapter, so fetchData must change it in place and
     * notify the adapter rather than assign a new list.
     */
    private ArrayList<Comments> chatMessages;

    private View mainview;
    private CommentsAdapter listAdapter;
    private String uploadPicture = "";
    private CommonListener commonListener;

    private LinearLayoutManager mLayoutManager;


    /**
     * Only the key-down of Enter is consumed, so no newline reaches the field. The trimmed text is
     * sent only when the key came from chatEditText1, but the field is cleared either way.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                EditText editText = (EditText) v;
                if (v == chatEditText1)
                    sendMessage(editText.getText().toString().trim());
                chatEditText1.setText("");
                handled = true;
            }
            return handled;
        }


    };

    // The Activity form: the framework calls it on every API level, onAttach(Context) only from 23.
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity)
            commonListener = (CommonListener) context;
    }


    /**
     * forumId is the feed's key under "feeds". id is a Feeds.FeedType ordinal that initialize
     * compares with SELL to choose colours.
     */
    public static CommentsFragment newInstance(String forumId, int id) {
        Bundle args = new Bundle();
        args.putString("data", forumId);
        args.putInt("id", id);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_main_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainview = view;
        initialize(view);
        setData(view);
    }

    private void initialize(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // SELL gives a dark blue status bar; every other type gives dark orange.
            if (getArguments().getInt("id") == Feeds.FeedType.SELL.ordinal()) {
                window.setStatusBarColor(getResources().getColor(R.color.bluedark));
            } else
                window.setStatusBarColor(getResources().getColor(R.color.orangedark));
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (getArguments().getInt("id") == Feeds.FeedType.SELL.ordinal())
            toolbar.setBackgroundColor(getResources().getColor(R.color.blue));
        else
            toolbar.setBackgroundColor(getResources().getColor(R.color.orange));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        view.findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * The adapter is bound to chatMessages before fetchData runs, so the asynchronous result fills
     * the list already on screen.
     */
    public void setData(View view) {
        chatEditText1 = (EditText) view.findViewById(R.id.chat_edit_text1);
        enter_chat1 = (ImageView) view.findViewById(R.id.enter_chat1);

        chatListView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        chatMessages = new ArrayList<Comments>();
        chatListView.setLayoutManager(mLayoutManager);
        listAdapter = new CommentsAdapter(chatMessages, getActivity());
        chatListView.setAdapter(listAdapter);

        chatEditText1.setOnKeyListener(keyListener);
        enter_chat1.setOnClickListener(this);
        fetchData();
    }

    private void fetchData() {
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("feeds");
        //Get data
        mDatabase.child(getArguments().getString("data")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Feeds post = dataSnapshot.getValue(Feeds.class);
                    // The list is replaced only when the feed has at least one comment. A missing
                    // or empty comment list leaves what is already shown.
                    if (post.getUserComments() != null && post.getUserComments().size() > 0) {
                        List<Comments> response = post.getUserComments();
                        chatMessages.clear();
                        chatMessages.addAll(response);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Blank text is ignored. Otherwise this appends one comment to the feed in a transaction, so a
     * comment or change written by someone else meanwhile is kept, and then reloads the list.
     */
    private void sendMessage(final String messageText) {
        // Catches text that is blank after trimming, such as "   " from the send icon or Enter
        // key.
        if (messageText.trim().length() == 0)
            return;

        final DatabaseReference mDatabases = FirebaseDatabase.getInstance().getReference("feeds");
        // Firebase may call doTransaction more than once, each time with the latest copy of the
        // feed, so the handler rebuilds the comment list from mutableData every time instead of
        // using chatMessages.
        mDatabases.child(getArguments().getString("data")).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Log.d("BaseActivity", "onAuthStateChanged:signed_in:");
                Feeds post = mutableData.getValue(Feeds.class);
                // With no local copy (post is null), the data is returned unchanged. The database
                // then reruns the handler with the stored value if one exists.
                if (post != null) {
                    List<Comments> response = new ArrayList<>();
                    // Both branches build the same comment; they differ only in whether the
                    // existing comments are copied first. For example, two stored comments give a
                    // list of three with the new one last.
                    if (post.getUserComments() != null) {
                        response.addAll(post.getUserComments());
                        Comments comments = new Comments();
                        comments.setUserId(AppPreference.getPrefsHelper().getPref("id", ""));
                        comments.setComments(true);
                        comments.setComment(messageText);
                        // getTimeInMillis is epoch milliseconds whatever the time zone, and the
                        // create and last-update dates get the same value.
                        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
                        long millies = mCalendar.getTimeInMillis();
                        comments.setLastUpdateDate(millies);
                        comments.setCreateDate(millies);
                        response.add(comments);
                    } else {
                        Comments comments = new Comments();
                        comments.setUserId(AppPreference.getPrefsHelper().getPref("id", ""));
                        comments.setComments(true);
                        comments.setComment(messageText);
                        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
                        long millies = mCalendar.getTimeInMillis();
                        comments.setLastUpdateDate(millies);
                        comments.setCreateDate(millies);
                        response.add(comments);
                    }
                    post.setUserComments(response);
                    // The record under this key becomes the modified post.
                    mutableData.setValue(post);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (databaseError != null) {
                    System.out.println(databaseError.toException());
                    // Not stored: the text goes back into the field.
                    chatEditText1.setText(messageText);
                    return;
                }
                // Reloads the whole feed so the list shows the stored comments, including any
                // others added meanwhile.
                fetchData();
            }
        });
        // Cleared right away, before the write completes.
        chatEditText1.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter_chat1)
            sendMessage(chatEditText1.getText().toString().trim());
        // Back is handed to the host's pressCancel; commonListener is null if the host was not an
        // AppCompatActivity.
        if (v.getId() == R.id.back)
            commonListener.pressCancel();
    }

    public void hideKeyboard() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Empty callbacks; the list is refreshed only through fetchData.
     */
    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

}
