/*
 * Shows the signed-in user's profile: name, email, profile picture and cover image, plus a logout
 * button. The profile is read once from the "users" node under the id kept in preferences, started
 * by setUserVisibleHint when the page is first shown. setData then fills the views that
 * initializeView looked up in onViewCreated. The host activity is taken as CommonListener on
 * attach and gets the logout call with the ACCOUNTS ordinal.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyrarel.R;
import com.cyrarel.common.enums.HomeView;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.models.Users;
import com.cyrarel.common.utils.AppPreference;
import com.cyrarel.common.utils.TextViewBold;
import com.cyrarel.common.utils.TextViewRegular;

public class AccountFragment extends Fragment implements View.OnClickListener{

    private TextViewBold text_name;
    private TextViewRegular email_id, location, birthday ,birthday_layout, location_layout;
    private SimpleDraweeView profile_image;
    /**
     * Typed as ImageView but holds the SimpleDraweeView cast in initializeView.
     */
    private ImageView ivCoverImage;
    /**
     * Stays true until the page is first shown, so the profile is fetched on the first visit only
     * and reused afterwards; a failed read sets it again.
     */
    private boolean VisibleToUser = true;

    private CommonListener commonListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when the page becomes visible and no successful fetch has started yet;
        // hiding the page (false) changes nothing.
        if(isVisibleToUser && VisibleToUser) {
            fetchData();
            VisibleToUser = false;
        }
    }

    /**
     * Passes an empty argument bundle; this page reads no arguments.
     */
    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // The Activity form: the framework calls it on every API level, onAttach(Context) only from 23.
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Left null when the host is not an AppCompatActivity. A host that is one must also
        // implement CommonListener, or the cast throws.
        if (context instanceof AppCompatActivity)
            commonListener = (CommonListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        initializeView(view);
    }

    private void initializeView(View view) {
        ivCoverImage= (SimpleDraweeView) view.findViewById(R.id.ivCoverImage);
        profile_image= (SimpleDraweeView) view.findViewById(R.id.profile_image);
        text_name= (TextViewBold) view.findViewById(R.id.text_name);
        email_id=(TextViewRegular) view.findViewById(R.id.email_id);
        location= (TextViewRegular) view.findViewById(R.id.location);
        birthday=(TextViewRegular) view.findViewById(R.id.birthday);
        location_layout=(TextViewRegular) view.findViewById(R.id.location_layout);
        birthday_layout= (TextViewRegular) view.findViewById(R.id.birthday_layout);
        view.findViewById(R.id.logout).setOnClickListener(this);
    }

    private void fetchData() {
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
        // Reads users/<saved id> once. A single-value listener stops after this read, so later
        // changes to the record are not shown until a new fetch runs.
        mDatabase.child(AppPreference.getPrefsHelper().getPref("id","")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing record leaves the views as the layout set them.
                if (dataSnapshot.exists()) {
                    Users post = dataSnapshot.getValue(Users.class);
                    setData(post);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Not read: the next visit of the page tries again.
                VisibleToUser = true;
            }
        });
    }

    /**
     * Each part is applied only when it and every object on its path are non-null. The picture
     * URL, for example, needs picture, then data, then url, so any missing part keeps the layout's
     * default. The view fields must already be set by initializeView.
     */
    public void setData(Users users){
        if (users != null){
            if (users.getCover() != null && users.getCover().getSource() != null) {
                Uri imageUri = Uri.parse(users.getCover().getSource());
                ivCoverImage.setImageURI(imageUri);
            }
            if (users.getPicture() != null && users.getPicture().getData() != null && users.getPicture().getData().getUrl() != null) {
                Uri imageUri = Uri.parse(users.getPicture().getData().getUrl());
                profile_image.setImageURI(imageUri);
            }
            if (users.getEmail() != null){
                email_id.setText(users.getEmail());
            }
            if (users.getName() != null){
                text_name.setText(users.getName());
            }
        }
    }

    private void initialize() {
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bluedark));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logout:
                // Passes 4, the ACCOUNTS position.
                commonListener.logout(HomeView.ACCOUNTS.ordinal());
                break;
        }
    }
}
