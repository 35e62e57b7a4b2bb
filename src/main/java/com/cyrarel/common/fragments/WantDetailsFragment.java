/*
 * Shows one post's details on a collapsing-toolbar screen and passes the user's taps on to the
 * host activity. newInstance stores the post's Feeds object and key in the fragment arguments.
 * onViewCreated then styles the window and toolbar, looks up the views and fills them from that
 * Feeds in setData. onClick reads the key back from the arguments and calls NavigateToPages or
 * CommonListener, both taken from the host in onAttach. Whether the viewer wrote the post or has
 * already liked it is decided by comparing user ids with the "id" preference.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyrarel.R;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Likes;
import com.cyrarel.common.utils.AppPreference;
import com.cyrarel.common.utils.HashTagHelper;
import com.cyrarel.common.utils.TextViewBold;
import com.cyrarel.common.utils.TextViewRegular;
import com.cyrarel.common.utils.Validater;
import com.cyrarel.common.utils.WrapContentDraweeView;

public class WantDetailsFragment extends Fragment implements View.OnClickListener, HashTagHelper.OnHashTagClickListener {
    /**
     * The Feeds last passed to setData; onClick reads its like list from here.
     */
    private Feeds data;
    private String mKey;

    private HashTagHelper mTextHashTagHelper;
    /**
     * The toast on screen now, kept so that the next hashtag tap can cancel it.
     */
    private Toast mToast;

    private CommonListener commonListener;
    private NavigateToPages navigateToPages;

    View view;
    /**
     * Root view, kept so setData can find the submit button through it.
     */
    private View mainview;
    private TextView details,name,title,location,tags,price,post_date,post_location;
    private ImageView type;
    private TextView valid_till;
    NativeExpressAdView adView;
    CardView card_view;
    TextViewRegular expired;
    WrapContentDraweeView ivCoverImage;

    AppCompatImageView view_chat;
    AppCompatImageView view_like;
    AppCompatImageView view_settings;
    SimpleDraweeView avatar;
    TextViewBold textAmount;
    AppCompatImageView chat_selected_image;
    AppCompatImageView like_selected_image;
    TextViewRegular text_chat_count;
    TextViewRegular text_like_count;
    TextViewRegular text_comments;
    SimpleDraweeView comments_profile_image;

    /**
     * Bundle only accepts the Feeds because it is Serializable. The framework restores these
     * arguments when it recreates the fragment, which is why later code reads data and key from
     * getArguments instead of fields.
     */
    public static WantDetailsFragment newInstance(Feeds data, String key){
        Bundle args = new Bundle();
        args.putSerializable("data",data);
        args.putString("key",key);

        WantDetailsFragment fragment = new WantDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // The Activity form: the framework calls it on every API level, onAttach(Context) only from 23.
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The host activity must implement both CommonListener and NavigateToPages, or the casts
        // throw ClassCastException.
        if (context instanceof Activity){
            this.commonListener = (CommonListener) context;
            this.navigateToPages = (NavigateToPages) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.want_details_layout,container,false);
    }

    @Override
    public void onHashTagClicked(String hashTag) {
        Log.v("onHashTagClicked", hashTag);
        // Cancelling the previous toast makes quick taps replace the message instead of queueing
        // one toast per tap.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), hashTag, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setData runs, since setData looks up the submit button through it.
        mainview=view;
        // Order matters: setData uses the views assigned in initializeView, so it runs last. The
        // fragment must come from newInstance, or getArguments returns null here.
        initialize(view);
        initializeView(view);
        setData((Feeds) getArguments().getSerializable("data"));

    }

    private void initializeView(View view){
        location = (TextView)view.findViewById(R.id.location);
        name = (TextView)view.findViewById(R.id.name);
        // The view with id layout is hidden each time the view is created, and nothing in this
        // class shows it again.
        view.findViewById(R.id.layout).setVisibility(View.GONE);
        title = (TextView)view.findViewById(R.id.title);
        view.findViewById(R.id.submit).setOnClickListener(this);
        post_date = (TextView)view.findViewById(R.id.post_date);

        details = (TextView)view.findViewById(R.id.details);
        // Tags in details get orange styling and report taps to onHashTagClicked. '_' and '$' go
        // to the helper as extra characters.
        mTextHashTagHelper = HashTagHelper.Creator.create(getActivity().getResources().getColor(R.color.orange), this,'_','$');
        mTextHashTagHelper.handle(details);


        adView = (NativeExpressAdView) view.findViewById(R.id.adView);

        expired = (TextViewRegular) view.findViewById(R.id.expired);

        text_chat_count = (TextViewRegular) view.findViewById(R.id.text_chat_count);
        text_like_count = (TextViewRegular) view.findViewById(R.id.text_like_count);

        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        ivCoverImage = (WrapContentDraweeView) view.findViewById(R.id.ivCoverImage);


        avatar.setOnClickListener(this);
        view_like = (AppCompatImageView) view.findViewById(R.id.like_image);

        view.findViewById(R.id.view_chat).setOnClickListener(this);
        view.findViewById(R.id.view_like).setOnClickListener(this);


        chat_selected_image = (AppCompatImageView) view.findViewById(R.id.chat_selected_image);
        like_selected_image = (AppCompatImageView) view.findViewById(R.id.like_selected_image);
        // Counts and their icons start hidden; setData shows them only for non-empty lists.
        chat_selected_image.setVisibility(View.GONE);
        like_selected_image.setVisibility(View.GONE);

        text_chat_count.setVisibility(View.GONE);
        text_like_count.setVisibility(View.GONE);
    }

    private void initialize(View view) {

        // setStatusBarColor exists only from API 21, and the window needs this flag to paint the
        // status bar colour at all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.orangedark));
        }

        // The toolbar becomes the activity's action bar with its own title display turned off, so
        // the offset listener below controls the text.
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon hands the cancel to the host instead of handling navigation here.
                commonListener.pressCancel();
            }
        });
        final CollapsingToolbarLayout c = (CollapsingToolbarLayout) view.findViewById(R.id.collapse_toolbar);
        final AppBarLayout appbar = (AppBarLayout)view.findViewById(R.id.appBarLayout);
        toolbar.setTitle("");
        c.setTitleEnabled(false);


        // Show the toolbar title only while the app bar is fully collapsed
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State for this listener only: scrollRange is cached from the first callback, and
            // isVisible records whether the title is set right now.
            int scrollRange = -1;
            boolean isVisible = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();

                // verticalOffset runs from 0 when expanded down to minus the scroll range, so the
                // sum is 0 only when fully collapsed. With a range of 300, an offset of -300 gives
                // 0 and shows the title; -120 gives 180 and clears it.
                if (scrollRange + verticalOffset == 0) {
                    // Set once: setTitle relayouts, and a bar that cannot scroll (no cover image)
                    // is collapsed on every layout, which looped.
                    if (!isVisible) toolbar.setTitle("Sell Details");
                    isVisible = true;
                } else if (isVisible) {
                    toolbar.setTitle("");
                    isVisible = false;
                }
            }
        });

    }

    /**
     * Fills every view from the post. It needs the views from initializeView, so it can only run
     * once onViewCreated has looked them up.
     */
    public void setData(Feeds data){
        this.data = data;

        // Only the first image becomes the cover. A non-null but empty list leaves the cover's
        // visibility unchanged.
        if (data.getPostImages()!=null)
        {
            if (data.getPostImages().size()> 0)
            {
                ivCoverImage.setImageURI(Uri.parse(data.getPostImages().get(0)));
                ivCoverImage.setVisibility(View.VISIBLE);
            }
        }else
        {
            ivCoverImage.setVisibility(View.GONE);
        }


        Uri imageUri = Uri.parse(Validater.faceBookProfileImage(data.getUserId()));
        avatar.setImageURI(imageUri);


        // The submit button is hidden when the post's user id matches the logged-in id, compared
        // ignoring case, so an author sees no chat button on their own post.
        if (data.getUserId().equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id","")))
        {
            mainview.findViewById(R.id.submit).setVisibility(View.GONE);
        }else
        {
            mainview.findViewById(R.id.submit).setVisibility(View.VISIBLE);
        }

        name.setText(data.getUsersInfo().getName());
        title.setText(data.getTitle());
        details.setText(data.getDescription());
        expired.setText(Validater.getMonthFormat(data.getValidUpto()));

        if (data.getUserLikes() != null)
            if (data.getUserLikes().size()>0) {
                // The count is the list size turned into text by concatenation, so three likes
                // show "3".
                text_like_count.setText(data.getUserLikes().size()+"");
                text_like_count.setVisibility(View.VISIBLE);
                like_selected_image.setVisibility(View.VISIBLE);
                // The like icon follows the viewer's own entry. If the viewer has several entries
                // the last one decides; with none, the icon stays as the layout set it.
                for (int i=0;i<data.getUserLikes().size();i++ ) {
                    if (data.getUserLikes().get(i).getUserId().equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id","")))
                    {
                        Likes likes = data.getUserLikes().get(i) ;
                        if (likes.isLike()) {
                            view_like.setImageResource(R.drawable.ic_like_selected);
                        }else{
                            view_like.setImageResource(R.drawable.ic_like);
                        }
                    }
                }
            }else {
                text_like_count.setVisibility(View.GONE);
                like_selected_image.setVisibility(View.GONE);

            }

        // A null comment list leaves the count and icon hidden, as initializeView left them.
        if (data.getUserComments() != null) {
            if (data.getUserComments().size()>0) {
                text_chat_count.setText(data.getUserComments().size()+"");
                text_chat_count.setVisibility(View.VISIBLE);
                chat_selected_image.setVisibility(View.VISIBLE);
            }else
            {

                text_chat_count.setVisibility(View.GONE);
                chat_selected_image.setVisibility(View.GONE);
            }


        }

        post_date.setText(Validater.getDisplayableTime(data.getLastUpdateDate()));
    }

    @Override
    public void onClick(View view) {

        // The avatar and submit checks sit outside the else-if chain. A view has one id, so at
        // most one branch runs per tap.
        if (view.getId() == R.id.avatar) {
            navigateToPages.onImageClick(0,getArguments().getString("key"));
        }


        if (view.getId() == R.id.back){
            commonListener.pressCancel();
        }
        else if (view.getId() == R.id.view_like) {

            // The decision uses the like list from the last setData call.
            if (data.getUserLikes() != null) {
                // A like is sent when the current user has no entry yet (an empty list included),
                // or an entry that is not yet liked. A null list always sends one.
                boolean found = false;
                if (data.getUserLikes().size()>0)
                {
                    for (int i=0;i<data.getUserLikes().size();i++)
                    {
                        if (data.getUserLikes().get(i).getUserId().equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id","")))
                        {
                            found = true;
                            Likes likes = data.getUserLikes().get(i) ;

                            if (!likes.isLike()) {
                                // An entry that is already liked sends nothing, so tapping like on
                                // a post the viewer has liked does nothing.
                                navigateToPages.onLikeClick(0,getArguments().getString("key"));
                            }
                        }
                    }

                }
                if (!found) {
                    navigateToPages.onLikeClick(0,getArguments().getString("key"));
                }
            }else {

                navigateToPages.onLikeClick(0,getArguments().getString("key"));

            }


        }
        else if (view.getId() == R.id.view_chat) {
            // Comments are opened by key alone, without the Feeds object.
            navigateToPages.callCommentsForWant(getArguments().getString("key"));

        }
        else if (view.getId() == R.id.view_settings) {
            navigateToPages.onSettingsClick(0,getArguments().getString("key"));
        }

        if (view.getId() == R.id.submit) {
            // Passes the Feeds that newInstance stored in the arguments, together with its key.
            navigateToPages.fromWantDetailsCallChats(getArguments().getSerializable("data"),getArguments().getString("key"));
        }
    }


}
