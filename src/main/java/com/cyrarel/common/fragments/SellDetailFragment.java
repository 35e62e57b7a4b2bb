/*
 * Shows the details of one sell post and forwards the user's taps to the host activity.
 * newInstance stores a serializable Feeds and a key string as arguments. onViewCreated then runs
 * initialize for the window and toolbar, initializeView to bind views and click listeners, and
 * setData to fill them from the stored Feeds, in that order. onAttach casts the host activity to
 * CommonListener and NavigateToPages, and onClick routes each tap to one of them, passing the key
 * argument.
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

public class SellDetailFragment extends Fragment implements View.OnClickListener, HashTagHelper.OnHashTagClickListener {
    /**
     * Bundle key for the serialized Feeds; onViewCreated and the submit branch of onClick read it
     * back from the arguments.
     */
    private static final String ARG_PARAM1 = "data";

    /**
     * Bundle key for the string that every NavigateToPages call in onClick passes on.
     */
    private static final String ARG_PARAM2 = "key";

    private TextView name;
    private TextView title;
    private TextView price;
    private TextView location;
    private TextView details;
    private TextView tags;
    private TextView post_date;
    private TextView valid_till;
    private TextView post_location;
    private ImageView type;
    private HashTagHelper mTextHashTagHelper;
    /**
     * Kept so each hashtag tap can cancel the toast still showing from the previous tap.
     */
    private Toast mToast;
    /**
     * Set by setData; onClick reads its likes list to decide whether to send a like.
     */
    private Feeds data;
    /**
     * Root view saved in onViewCreated so setData can look up the submit button.
     */
    private View mainview;

    private CommonListener commonListener;
    private NavigateToPages navigateToPages;
     AppCompatImageView view_like;
     AppCompatImageView view_chat;
     AppCompatImageView view_settings;
    private String mKey;

    SimpleDraweeView avatar;
     SimpleDraweeView comments_profile_image;
    WrapContentDraweeView ivCoverImage;
    NativeExpressAdView adView;

    CardView card_view;
    TextViewRegular text_chat_count;
    TextViewRegular text_like_count;
    TextViewBold textAmount;
    AppCompatImageView chat_selected_image;
    AppCompatImageView like_selected_image;

    TextViewRegular expired;

    public SellDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are kept by the framework when it recreates the fragment, which is why the later
     * code reads the Feeds and key from getArguments rather than from fields; param1 must be
     * Serializable for putSerializable.
     */
    public static SellDetailFragment newInstance(Feeds param1, String param2) {
        SellDetailFragment fragment = new SellDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // The Activity form: the framework calls it on every API level, onAttach(Context) only from 23.
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The casts throw ClassCastException unless the activity implements both CommonListener
        // and NavigateToPages.
        if (context instanceof Activity) {
            commonListener = (CommonListener) context;
            navigateToPages = (NavigateToPages) context;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sell_details_layout, container, false);
    }

    View view;

    @Override
    public void onHashTagClicked(String hashTag) {
        Log.v("onHashTagClicked", hashTag);

        // Cancelling first keeps rapid taps from queueing a backlog of toasts.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(SellDetailFragment.this.getActivity(), hashTag, Toast.LENGTH_SHORT);
        mToast.show();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before setData runs, because setData calls mainview.findViewById.
        mainview = view;
        // initializeView must come before setData, which writes into the view fields it assigns;
        // getArguments is null here unless the fragment was built with newInstance.
        initialize(view);
        initializeView(view);
        setData((Feeds) getArguments().getSerializable(ARG_PARAM1));
    }

    private void initializeView(View view) {
        view.findViewById(R.id.submit).setOnClickListener(this);
        location = (TextView) view.findViewById(R.id.location);
        name = (TextView) view.findViewById(R.id.name);
        view.findViewById(R.id.layout).setVisibility(View.GONE);
        title = (TextView) view.findViewById(R.id.title);
        price = (TextView) view.findViewById(R.id.price);
        post_location = (TextView) view.findViewById(R.id.post_location);
        tags = (TextView) view.findViewById(R.id.tags);
        type = (ImageView) view.findViewById(R.id.type);
        post_date = (TextView) view.findViewById(R.id.post_date);
        details = (TextView) view.findViewById(R.id.details);
        // The fragment is passed as the listener so taps on tags in the details text reach
        // onHashTagClicked; the colour and the two characters are handed to the helper as given.
        mTextHashTagHelper = HashTagHelper.Creator.create(getActivity().getResources().getColor(R.color.blue), this, '_', '$');
        // Attached before setData sets the description, so the text is styled when it arrives.
        mTextHashTagHelper.handle(details);
        adView = (NativeExpressAdView) view.findViewById(R.id.adView);

        expired = (TextViewRegular) view.findViewById(R.id.expired);

        text_chat_count = view.findViewById(R.id.text_chat_count);
        text_like_count = view.findViewById(R.id.text_like_count);

        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        ivCoverImage = view.findViewById(R.id.ivCoverImage);
        avatar.setOnClickListener(this);

        // The icon whose drawable setData switches is like_image, while the click listener goes on
        // the separate view_like view.
        view_like = view.findViewById(R.id.like_image);
        view.findViewById(R.id.view_chat).setOnClickListener(this);
        view.findViewById(R.id.view_like).setOnClickListener(this);
        chat_selected_image = view.findViewById(R.id.chat_selected_image);
        like_selected_image = view.findViewById(R.id.like_selected_image);
        // Counts and selection markers start hidden; setData shows them only when the matching
        // list is non-empty.
        chat_selected_image.setVisibility(View.GONE);
        like_selected_image.setVisibility(View.GONE);
        text_chat_count.setVisibility(View.GONE);
        text_like_count.setVisibility(View.GONE);
    }

    private void initialize(View view) {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bluedark));

        }
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands closing to the host through pressCancel.
                commonListener.pressCancel();

            }
        });

        final CollapsingToolbarLayout collapsingToolbar = view.findViewById(R.id.collapse_toolbar);
        AppBarLayout appbar = view.findViewById(R.id.appBarLayout);

        toolbar.setTitle("");
        collapsingToolbar.setTitleEnabled(false);
        // Show the title only while the app bar is fully collapsed
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // scrollRange stays -1 until the first callback reads the bar's total scroll range;
            // isVisible records whether the title is currently shown.
            int scrollRange = -1;
            boolean isVisible = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is zero or negative, so with a range of 300 an offset of -300
                // sums to 0 (collapsed, title shown), while -120 sums to 180 and clears a shown
                // title.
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


    public void setData(Feeds data) {

        this.data = data;
        // Only the first image URL is used. A null list hides the cover, while a non-null empty
        // list leaves its visibility unchanged.
        if (data.getPostImages() != null) {
            if (data.getPostImages().size() > 0) {
                ivCoverImage.setImageURI(Uri.parse(data.getPostImages().get(0)));
                ivCoverImage.setVisibility(View.VISIBLE);
            }
        } else {
            ivCoverImage.setVisibility(View.GONE);
        }

        // Compares the post's user id with the stored "id" preference ignoring case, so the submit
        // button is shown only on posts by other users.
        if (data.getUserId().equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", "")))
            mainview.findViewById(R.id.submit).setVisibility(View.GONE);
        else
            mainview.findViewById(R.id.submit).setVisibility(View.VISIBLE);
        // The avatar URL is built from the poster's user id by Validater.faceBookProfileImage.
        Uri uri = Uri.parse(Validater.faceBookProfileImage(data.getUserId()));
        avatar.setImageURI(uri);
        name.setText(data.getUsersInfo().getName());

        title.setText(data.getTitle());
        details.setText(data.getDescription());
        // Price is written only when a currency is set; symbol "$" and price 25 give "$ 25".
        if (data.getCurrency() != null)
            price.setText(data.getCurrency().getSymbol() + " " + data.getPrice());

        post_location.setText(data.getPost_location());
        expired.setText(Validater.getMonthFormat(data.getValidUpto()));

        // A null list leaves the like views in the state initializeView gave them. A list of three
        // likes shows "3", and each entry for the current user sets the icon from its isLike flag;
        // with no such entry the icon stays as the layout set it.
        if (data.getUserLikes() != null) {
            if (data.getUserLikes().size() > 0) {
                text_like_count.setText(data.getUserLikes().size() + "");
                text_like_count.setVisibility(View.VISIBLE);
                like_selected_image.setVisibility(View.VISIBLE);

                for (int i = 0; i < data.getUserLikes().size(); i++) {
                    if (data.getUserLikes().get(i).getUserId().equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                        Likes likes = data.getUserLikes().get(i);
                        if (likes.isLike()) {
                            view_like.setImageResource(R.drawable.ic_like_selected);
                        } else {
                            view_like.setImageResource(R.drawable.ic_like);
                        }
                    }
                }

            } else {
                text_like_count.setVisibility(View.GONE);
                like_selected_image.setVisibility(View.GONE);
            }
        }
        // Comments follow the same rule as likes: the count shown is the list size, and a null
        // list leaves the views hidden.
        if (data.getUserComments() != null) {
            if (data.getUserComments().size() > 0) {
                text_chat_count.setText(data.getUserComments().size() + "");
                text_chat_count.setVisibility(View.VISIBLE);
                chat_selected_image.setVisibility(View.VISIBLE);
            } else {
                text_chat_count.setVisibility(View.GONE);
                chat_selected_image.setVisibility(View.GONE);
            }
        }

        // The stored option is compared with enum ordinals, so a value matching none of POST,
        // EITHER or MEET leaves the type image unchanged.
        if (data.getDeliveryOption() == Feeds.DeliveryOptions.POST.ordinal()) {
            type.setImageResource(R.drawable.delivery_07);
        } else if (data.getDeliveryOption() == Feeds.DeliveryOptions.EITHER.ordinal()) {
            type.setImageResource(R.drawable.delivery_select_11);
        } else if (data.getDeliveryOption() == Feeds.DeliveryOptions.MEET.ordinal()) {
            type.setImageResource(R.drawable.delivery_select_09);
        }


        // The last update date is turned into display text by Validater.getDisplayableTime.
        post_date.setText(Validater.getDisplayableTime(data.getLastUpdateDate()));

    }


    @Override
    public void onClick(View view) {
        // Each navigation call passes the key argument; the calls that take an index receive 0.
        if (view.getId() == R.id.avatar) {
            navigateToPages.onImageClick(0, getArguments().getString(ARG_PARAM2));

        } else if (view.getId() == R.id.back) {
            commonListener.pressCancel();
        } else if (view.getId() == R.id.view_like) {
            // With a null likes list the like is always sent. Otherwise it is sent when the
            // current user has no entry yet (an empty list included), or an entry whose isLike is
            // false.
            if (data.getUserLikes() != null) {
                // found records whether any likes entry belongs to the current user. Every
                // matching entry is checked, so duplicate entries with isLike false can send more
                // than one like.
                boolean found = false;
                if (data.getUserLikes().size() > 0) {
                    for (int i = 0; i < data.getUserLikes().size(); i++) {
                        if (data.getUserLikes().get(i).getUserId().equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                            found = true;
                            Likes likes = data.getUserLikes().get(i);
                            if (!likes.isLike()) {
                                navigateToPages.onLikeClick(0, getArguments().getString(ARG_PARAM2));
                            }
                        }
                    }
                }
                if (!found) {
                    navigateToPages.onLikeClick(0, getArguments().getString(ARG_PARAM2));
                }
            } else {
                navigateToPages.onLikeClick(0, getArguments().getString(ARG_PARAM2));

            }

        } else if (view.getId() == R.id.view_chat) {
            navigateToPages.callCommentsForSell(getArguments().getString(ARG_PARAM2));
        } else if (view.getId() == R.id.view_settings) {
            navigateToPages.onSettingsClick(0, getArguments().getString(ARG_PARAM2));
        }
        // This is a separate if, not part of the else-if chain, and it hands back the Feeds from
        // the arguments rather than the data field.
        if (view.getId() == R.id.submit) {
            navigateToPages.fromSellDetailsCallChats(getArguments().getSerializable(ARG_PARAM1), getArguments().getString(ARG_PARAM2));
        }
    }
}
