/*
 * Shows a list of Feeds posts in a RecyclerView, where each row is a sell post, a want post, an
 * ad, or a trailing empty footer row. getItemViewType picks the row kind from the feed's type and
 * the footer flag, onCreateViewHolder inflates the layout and holder for that kind, and
 * onBindViewHolder fills the holder from the list entry at that position. The two post holders
 * send taps on the avatar, like, chat, settings and the row itself to the ClickListener given at
 * construction, along with the adapter position. The adapter keeps the caller's list by reference,
 * so the count and every later bind read whatever that list holds at the time.
 */
package com.cyrarel.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.cyrarel.R;
import com.cyrarel.common.models.Comments;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Likes;
import com.cyrarel.common.utils.AppPreference;
import com.cyrarel.common.utils.HashTagHelper;
import com.cyrarel.common.utils.TextViewBold;
import com.cyrarel.common.utils.TextViewRegular;
import com.cyrarel.common.utils.Validater;
import com.cyrarel.common.utils.WrapContentDraweeView;

import java.util.List;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder, so both
     * methods must use the same values; no code maps to 3.
     */
    private final int VIEW_ADS = 0;
    private final int VIEW_SELL = 1;
    private final int VIEW_WANT = 2;
    private final int VIEW_EMPTY = 4;

    /**
     * When true, getItemCount reports one row more than the list holds, and getItemViewType gives
     * that extra position VIEW_EMPTY.
     */
    private boolean isFooterEnabled = false;
    /**
     * Built from the constructor's context and used for the sell and want layouts, while the ad
     * and empty layouts use an inflater from the parent's context.
     */
    LayoutInflater inflater;
    private Context mContext;
    ClickListener clickListeners;
    /**
     * Read only in the holders' onClick to check whether a Firebase user is signed in before
     * deciding on a like callback.
     */
    private FirebaseAuth mAuth;
    /**
     * Backs every row; the constructor and setQuestions store the reference they are given, so
     * edits the caller makes to this list are what the adapter reads.
     */
    private List<Feeds> mQuestions;

    /**
     * The context is kept because the inner holders use it for hashtag colors and toasts, so it
     * must be set before any holder is created.
     */
    public FeedsAdapter(Context context, List<Feeds> questions, ClickListener clickListener) {
        clickListeners = clickListener;
        this.mContext = context;
        mQuestions = questions;
        inflater = LayoutInflater.from(context);
        mAuth = FirebaseAuth.getInstance();
    }

    public List<Feeds> getQuestions() {
        return mQuestions;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView; getItemCount and binding read
     * the new list from the next call on.
     */
    public void setQuestions(List<Feeds> questions) {
        mQuestions = questions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the switch; getItemViewType returns only the four
        // codes handled here.
        RecyclerView.ViewHolder holder = null;

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_ADS:
                ViewGroup adsView = (ViewGroup) mInflater.inflate(R.layout.feeds_ads, parent, false);
                holder = new AdsViewHolder(adsView);
                break;
            case VIEW_SELL:
                ViewGroup saleView = (ViewGroup) inflater.inflate(R.layout.feeds_item_sale, parent, false);
                if (saleView != null) {

                    holder = new SellViewHolder(saleView);
                }
                break;
            case VIEW_WANT:
                ViewGroup wantView = (ViewGroup) inflater.inflate(R.layout.feeds_item_want, parent, false);
                if (wantView != null) {
                    holder = new WantViewHolder(wantView);
                }
                break;
            case VIEW_EMPTY:
                ViewGroup v = (ViewGroup) mInflater.inflate(R.layout.empty_layout, parent, false);
                holder = new EmptyViewHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Binds nothing when the list is empty or the position is the footer row. For example, with
     * three feeds and the footer on, position 3 fails the position check, so the empty row is left
     * as inflated. Otherwise the holder's class picks which branch fills it.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if  (mQuestions.size() > 0) {
            if (position < mQuestions.size()) {
                if (holder instanceof SellViewHolder) {

                    final Feeds question = mQuestions.get(position);

                    // The avatar URI is built from the post author's id through Validater, the
                    // title goes into the author-name view, and the last update time is formatted
                    // into the job-title view.
                    Uri uri = Uri.parse(Validater.faceBookProfileImage(question.getUserId()));
                    ((SellViewHolder) holder).avatar.setImageURI(uri);
                    ((SellViewHolder) holder).textAuthorName.setText(question.getTitle());
                    ((SellViewHolder) holder).textJobTitle.setText(Validater.getDisplayableTime(question.getLastUpdateDate()));
                    ((SellViewHolder) holder).textQuestion.setText(question.getDescription());

                    // Only the first post image is shown; no image or an empty list hides it.
                    if (question.getPostImages() != null && question.getPostImages().size() > 0) {
                            ((SellViewHolder) holder).image.setImageURI(Uri.parse(question.getPostImages().get(0)));
                            ((SellViewHolder) holder).image.setVisibility(View.VISIBLE);

                    } else {
                        ((SellViewHolder) holder).image.setVisibility(View.GONE);
                    }
                    ((SellViewHolder) holder).expired.setText(Validater.getMonthFormat(question.getValidUpto()));
                    ((SellViewHolder) holder).textAmount.setText(question.getCurrency().getSymbol() + "\n" + question.getPrice());


                    ((SellViewHolder) holder).view_like.setImageResource(R.drawable.ic_like);

                        // The count shown is the number of entries in the like list, not only
                        // those with isLike true. For example, two entries with one set to false
                        // still display "2".
                        if (question.getUserLikes() != null && question.getUserLikes().size() > 0) {
                            ((SellViewHolder) holder).text_like_count.setText("" + question.getUserLikes().size());
                            ((SellViewHolder) holder).text_like_count.setVisibility(View.VISIBLE);
                            ((SellViewHolder) holder).like_selected_image.setVisibility(View.VISIBLE);

                            // The icon was reset to ic_like just above so a recycled holder does
                            // not keep another row's selected icon. Each entry's user id is then
                            // compared, ignoring case, with the stored "id" preference, and the
                            // last matching entry decides the icon.
                            for (int i = 0; i < question.getUserLikes().size(); i++) {
                                String user_id = question.getUserLikes().get(i).getUserId();
                                if (user_id.equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                                    Likes like = question.getUserLikes().get(i);

                                    if (like.isLike()) {
                                        ((SellViewHolder) holder).view_like.setImageResource(R.drawable.ic_like_selected);

                                    } else {
                                        ((SellViewHolder) holder).view_like.setImageResource(R.drawable.ic_like);

                                    }
                                }
                            }
                        } else {
                            ((SellViewHolder) holder).text_like_count.setVisibility(View.GONE);
                            ((SellViewHolder) holder).like_selected_image.setVisibility(View.GONE);

                        }


                        // The count is the size of the comment list, but only the first comment's
                        // author image and text are shown in the card. When there are no comments,
                        // the whole card and the count views are hidden.
                        if (question.getUserComments() != null && question.getUserComments().size() > 0) {
                            ((SellViewHolder) holder).text_chat_count.setText("" + question.getUserComments().size());
                            Uri uri1 = Uri.parse(Validater.faceBookProfileImage(question.getUserComments().get(0).getUserId()));
                            ((SellViewHolder) holder).comments_profile_image.setImageURI(uri1);
                            ((SellViewHolder) holder).text_comments.setText(question.getUserComments().get(0).getComment());
                            ((SellViewHolder) holder).card_view.setVisibility(View.VISIBLE);
                            ((SellViewHolder) holder).text_chat_count.setVisibility(View.VISIBLE);
                            ((SellViewHolder) holder).chat_selected_image.setVisibility(View.VISIBLE);
                            ((SellViewHolder) holder).comments_profile_image.setVisibility(View.VISIBLE);
                            ((SellViewHolder) holder).text_comments.setVisibility(View.VISIBLE);

                        } else {
                            ((SellViewHolder) holder).text_chat_count.setVisibility(View.GONE);
                            ((SellViewHolder) holder).chat_selected_image.setVisibility(View.GONE);
                            ((SellViewHolder) holder).comments_profile_image.setVisibility(View.GONE);
                            ((SellViewHolder) holder).text_comments.setVisibility(View.GONE);
                            ((SellViewHolder) holder).card_view.setVisibility(View.GONE);

                        }

                }

                // Fills a want row the same way as a sell row, except that no price or currency is
                // set.
                if (holder instanceof WantViewHolder) {

                    Feeds question = mQuestions.get(position);


                    Uri uri = Uri.parse(Validater.faceBookProfileImage(question.getUserId()));
                    ((WantViewHolder) holder).avatar.setImageURI(uri);
                    ((WantViewHolder) holder).textAuthorName.setText(question.getTitle());
                    ((WantViewHolder) holder).textJobTitle.setText(Validater.getDisplayableTime(question.getLastUpdateDate()));
                    ((WantViewHolder) holder).textQuestion.setText(question.getDescription());
                    // As in the sell branch, only the first post image is used, and a null or
                    // empty list hides the image view.
                    if (question.getPostImages() != null && question.getPostImages().size() > 0) {
                            ((WantViewHolder) holder).image.setImageURI(Uri.parse(question.getPostImages().get(0)));
                            ((WantViewHolder) holder).image.setVisibility(View.VISIBLE);

                    } else {
                        ((WantViewHolder) holder).image.setVisibility(View.GONE);
                    }
                    ((WantViewHolder) holder).expired.setText(Validater.getMonthFormat(question.getValidUpto()));



                    ((WantViewHolder) holder).view_like.setImageResource(R.drawable.ic_like);

                        // The like count again uses the list size, and the icon reset above stops
                        // a recycled holder from showing a stale selection.
                        if (question.getUserLikes() != null && question.getUserLikes().size() > 0) {
                            ((WantViewHolder) holder).text_like_count.setText("" + question.getUserLikes().size());
                            ((WantViewHolder) holder).text_like_count.setVisibility(View.VISIBLE);
                            ((WantViewHolder) holder).like_selected_image.setVisibility(View.VISIBLE);

                            // Matches entries by case-insensitive user id against the "id"
                            // preference; when several entries match, the last one wins.
                            for (int i = 0; i < question.getUserLikes().size(); i++) {
                                String user_id = question.getUserLikes().get(i).getUserId();

                                if (user_id.equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                                    Likes like = question.getUserLikes().get(i);

                                    if (like.isLike()) {
                                        ((WantViewHolder) holder).view_like.setImageResource(R.drawable.ic_like_selected);

                                    } else {
                                        ((WantViewHolder) holder).view_like.setImageResource(R.drawable.ic_like);

                                    }

                                }
                            }
                        } else {
                            ((WantViewHolder) holder).text_like_count.setVisibility(View.GONE);
                            ((WantViewHolder) holder).like_selected_image.setVisibility(View.GONE);

                        }



                        // Shows the total comment count and only the first comment's author and
                        // text; with no comments, every comment view is hidden.
                        if (question.getUserComments() != null && question.getUserComments().size() > 0) {
                            ((WantViewHolder) holder).text_chat_count.setText("" + question.getUserComments().size());
                            Uri uri1 = Uri.parse(Validater.faceBookProfileImage(question.getUserComments().get(0).getUserId()));
                            ((WantViewHolder) holder).comments_profile_image.setImageURI(uri1);
                            ((WantViewHolder) holder).text_comments.setText(question.getUserComments().get(0).getComment());
                            ((WantViewHolder) holder).card_view.setVisibility(View.VISIBLE);
                            ((WantViewHolder) holder).text_chat_count.setVisibility(View.VISIBLE);
                            ((WantViewHolder) holder).chat_selected_image.setVisibility(View.VISIBLE);
                            ((WantViewHolder) holder).comments_profile_image.setVisibility(View.VISIBLE);
                            ((WantViewHolder) holder).text_comments.setVisibility(View.VISIBLE);

                        } else {
                            ((WantViewHolder) holder).text_chat_count.setVisibility(View.GONE);
                            ((WantViewHolder) holder).chat_selected_image.setVisibility(View.GONE);
                            ((WantViewHolder) holder).comments_profile_image.setVisibility(View.GONE);
                            ((WantViewHolder) holder).text_comments.setVisibility(View.GONE);
                            ((WantViewHolder) holder).card_view.setVisibility(View.GONE);

                        }

                }

                // Ad rows request a fresh ad on every bind, including when a recycled holder is
                // bound again.
                if (holder instanceof AdsViewHolder) {

                    ((AdsViewHolder) holder).adView.loadAd(new AdRequest.Builder().build());


                }

            }
        }
    }

    /**
     * Only reports the flag; the extra row itself comes from getItemCount and getItemViewType.
     */
    public boolean isFooterEnabled() {
        return isFooterEnabled;
    }

    /**
     * Changes getItemCount by one without notifying the RecyclerView.
     */
    public void setIsFooterEnabled(boolean isFooterEnabled) {
        this.isFooterEnabled = isFooterEnabled;
    }

    /**
     * Resolves a color resource against the adapter's context through ContextCompat.
     */
    private int getColor(int color) {
        return ContextCompat.getColor(mContext, color);
    }

    @Override
    public int getItemCount() {
        // Five feeds with the footer on give a count of 6, and with it off a count of 5; an empty
        // list with the footer on gives 1, which is the empty row only.
        return (isFooterEnabled ? mQuestions.size() + 1 : mQuestions.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a row to its view type. With the footer on, any position at or past the end of the
        // list gets VIEW_EMPTY. Otherwise a SELL feed maps to VIEW_SELL, a WANT feed to VIEW_WANT,
        // and every other feed type falls back to VIEW_ADS, the ad row. Example: three feeds plus
        // the footer give positions 0 to 2 from the list and position 3 as the empty row.
        return (isFooterEnabled && position >= mQuestions.size()) ? VIEW_EMPTY : (mQuestions.get(position).getType() == Feeds.FeedType.SELL.ordinal()) ? VIEW_SELL : (mQuestions.get(position).getType() == Feeds.FeedType.WANT.ordinal()) ? VIEW_WANT : VIEW_ADS;
    }


    /**
     * Holds a want row's views, looked up once when the holder is created. The count and comment
     * views start hidden, and the bind decides whether to show them for each post.
     */
    class WantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, HashTagHelper.OnHashTagClickListener {
        NativeExpressAdView adView;

        TextView textAuthorName;
        TextView textJobTitle;
        View view;
        TextViewRegular expired;
        TextView textQuestion;
        SimpleDraweeView comments_profile_image;
        TextView firstFilter;
        TextViewBold textAmount;
        AppCompatImageView view_chat;
        AppCompatImageView view_like;
        AppCompatImageView view_settings;
        TextViewRegular text_like_count;
        TextViewRegular text_chat_count;
        TextViewRegular text_comments;
        SimpleDraweeView avatar;
        WrapContentDraweeView image;
        AppCompatImageView chat_selected_image;
        AppCompatImageView like_selected_image;
        TextView textDate;
        /**
         * Set up in the constructor on textQuestion with the orange color, and reports tag taps to
         * onHashTagClicked.
         */
        private HashTagHelper mTextHashTagHelper;
        /**
         * The last toast shown by this holder, kept so the next hashtag tap can cancel it.
         */
        private Toast mToast;
        CardView card_view;

        /**
         * Needs the adapter's mContext for the hashtag color, which is why these holders are inner
         * classes.
         */
        public WantViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            textAuthorName = (TextView) itemView.findViewById(R.id.text_name);
            textJobTitle = (TextView) itemView.findViewById(R.id.text_job_title);
            expired = (TextViewRegular) itemView.findViewById(R.id.expired);
            textQuestion = (TextView) itemView.findViewById(R.id.text_question);
            text_chat_count = (TextViewRegular) itemView.findViewById(R.id.text_chat_count);
            text_like_count = (TextViewRegular) itemView.findViewById(R.id.text_like_count);
            text_comments = (TextViewRegular) itemView.findViewById(R.id.text_comments);
            comments_profile_image = (SimpleDraweeView) itemView.findViewById(R.id.comments_profile_image);
            firstFilter = (TextView) itemView.findViewById(R.id.filter_first);
            textAmount = (TextViewBold) itemView.findViewById(R.id.textAmount);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            image = (WrapContentDraweeView) itemView.findViewById(R.id.image);
            // Avatar taps go through onClick and reach onImageClick.
            avatar.setOnClickListener(this);
            view = itemView.findViewById(R.id.view);
            // The like icon the bind swaps is the like_image view, while the tap target for likes
            // is the separate view_like view wired below.
            view_like = (AppCompatImageView) itemView.findViewById(R.id.like_image);

            // Chat, like and settings taps all go through this holder's onClick, which tells them
            // apart by view id.
            itemView.findViewById(R.id.view_chat).setOnClickListener(this);
            itemView.findViewById(R.id.view_like).setOnClickListener(this);
            itemView.findViewById(R.id.view_settings).setOnClickListener(this);
            // The hashtag helper is created once per holder and stays attached to textQuestion for
            // every post later bound into it.
            mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.orange), this, '_', '$');
            mTextHashTagHelper.handle(textQuestion);
            chat_selected_image = (AppCompatImageView) itemView.findViewById(R.id.chat_selected_image);
            like_selected_image = (AppCompatImageView) itemView.findViewById(R.id.like_selected_image);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            // Hidden at creation so a newly inflated row shows no counts or comment card until the
            // bind decides.
            chat_selected_image.setVisibility(View.GONE);
            like_selected_image.setVisibility(View.GONE);
            text_chat_count.setVisibility(View.GONE);
            text_like_count.setVisibility(View.GONE);
            comments_profile_image.setVisibility(View.GONE);
            text_comments.setVisibility(View.GONE);
            card_view.setVisibility(View.GONE);
        }


        /**
         * Routes each tap by the id of the view that was touched; any other id, such as the row
         * itself, goes to onItemClick.
         */
        @Override
        public void onClick(View view) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (view.getId() == R.id.avatar) {
                clickListeners.onImageClick(view, getAdapterPosition());
            } else if (view.getId() == R.id.view_like) {

                // A signed-in user only triggers a like when their own entry is not liked yet
                if (mAuth.getCurrentUser() != null) {



                    // A null like list means nobody has liked the post, so the like is passed on
                    // directly.
                    if (mQuestions.get(getAdapterPosition()).getUserLikes() != null) {

                        boolean found = false;
                        if (mQuestions.get(getAdapterPosition()).getUserLikes().size() > 0) {
                            // Walks every entry and calls onLikeClick once for each entry of the
                            // stored "id" whose isLike is false. An entry of this user that is
                            // already liked sets found and triggers nothing. For example, [other,
                            // self liked] gives no call, and [other] gives one call through the
                            // !found check below.
                            for (int i = 0; i < mQuestions.get(getAdapterPosition()).getUserLikes().size(); i++) {
                                String user_id = mQuestions.get(getAdapterPosition()).getUserLikes().get(i).getUserId();
                                if (user_id.equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                                    found = true;
                                    Likes like = mQuestions.get(getAdapterPosition()).getUserLikes().get(i);

                                    if (!like.isLike()) {
                                        clickListeners.onLikeClick(view, getAdapterPosition());
                                    }
                                }
                            }
                        }
                        // first like of this user on a post others already liked, or on an empty list
                        if (!found) {
                            clickListeners.onLikeClick(view, getAdapterPosition());
                        }
                    } else {
                        clickListeners.onLikeClick(view, getAdapterPosition());

                    }

                } else {
                    // With no signed-in Firebase user, the tap is passed on unconditionally,
                    // leaving the listener to handle it.
                    clickListeners.onLikeClick(view, getAdapterPosition());

                }
            } else if (view.getId() == R.id.view_chat) {
                // Chat and settings taps pass the position straight to the listener with no
                // checks.
                clickListeners.onCommentClick(view, getAdapterPosition());
            } else if (view.getId() == R.id.view_settings) {
                clickListeners.onSettingsClick(view, getAdapterPosition());
            } else {
                clickListeners.onItemClick(view, getAdapterPosition());
            }

        }

        /**
         * Each hashtag tap is logged and shown as a short toast.
         */
        @Override
        public void onHashTagClicked(String hashTag) {
            Log.v("onHashTagClicked", hashTag);
            // Cancelling the previous toast makes quick repeated taps replace the message instead
            // of queuing one toast after another.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(mContext, hashTag, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Holds the ad view from the feeds_ads layout, which is loaded with a new AdRequest on each
     * bind.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdView adView;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);


        }
    }

    /**
     * The footer row carries no views or data of its own, and onBindViewHolder never reaches it.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds a sell row's views and mirrors the want holder, except for a blue hashtag color and
     * the price text that the bind fills.
     */
    class SellViewHolder extends RecyclerView.ViewHolder

            implements View.OnClickListener, HashTagHelper.OnHashTagClickListener {


        NativeExpressAdView adView;

        TextView textAuthorName;
        TextView textJobTitle;
        View view;
        TextViewRegular expired;
        TextView textQuestion;
        SimpleDraweeView comments_profile_image;
        TextView firstFilter;
        TextViewBold textAmount;
        AppCompatImageView view_chat;
        AppCompatImageView view_like;
        AppCompatImageView view_settings;
        TextViewRegular text_like_count;
        TextViewRegular text_chat_count;
        TextViewRegular text_comments;
        SimpleDraweeView avatar;
        WrapContentDraweeView image;
        AppCompatImageView chat_selected_image;
        AppCompatImageView like_selected_image;
        TextView textDate;
        /**
         * Set up in the constructor on textQuestion with the blue color, and reports tag taps to
         * onHashTagClicked.
         */
        private HashTagHelper mTextHashTagHelper;
        private Toast mToast;
        CardView card_view;

        /**
         * Looks up every view once and hides the count and comment views until the bind shows
         * them.
         */
        public SellViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            textAuthorName = (TextView) itemView.findViewById(R.id.text_name);
            textJobTitle = (TextView) itemView.findViewById(R.id.text_job_title);
            expired = (TextViewRegular) itemView.findViewById(R.id.expired);
            textQuestion = (TextView) itemView.findViewById(R.id.text_question);
            text_chat_count = (TextViewRegular) itemView.findViewById(R.id.text_chat_count);
            text_like_count = (TextViewRegular) itemView.findViewById(R.id.text_like_count);
            text_comments = (TextViewRegular) itemView.findViewById(R.id.text_comments);
            comments_profile_image = (SimpleDraweeView) itemView.findViewById(R.id.comments_profile_image);
            firstFilter = (TextView) itemView.findViewById(R.id.filter_first);
            textAmount = (TextViewBold) itemView.findViewById(R.id.textAmount);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            image = (WrapContentDraweeView) itemView.findViewById(R.id.image);
            // Avatar taps go through onClick and reach onImageClick.
            avatar.setOnClickListener(this);
            view = itemView.findViewById(R.id.view);
            // The bind swaps the icon on like_image, while taps are caught on the separate
            // view_like view below.
            view_like = (AppCompatImageView) itemView.findViewById(R.id.like_image);

            itemView.findViewById(R.id.view_chat).setOnClickListener(this);
            itemView.findViewById(R.id.view_like).setOnClickListener(this);
            itemView.findViewById(R.id.view_settings).setOnClickListener(this);
            // Like the want holder, this needs the adapter's mContext, and the helper stays
            // attached to textQuestion across rebinds.
            mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.blue), this, '_', '$');
            mTextHashTagHelper.handle(textQuestion);
            chat_selected_image = (AppCompatImageView) itemView.findViewById(R.id.chat_selected_image);
            like_selected_image = (AppCompatImageView) itemView.findViewById(R.id.like_selected_image);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            // Hidden at creation so a new row shows no counts or comment card before its first
            // bind.
            chat_selected_image.setVisibility(View.GONE);
            like_selected_image.setVisibility(View.GONE);
            text_chat_count.setVisibility(View.GONE);
            text_like_count.setVisibility(View.GONE);
            comments_profile_image.setVisibility(View.GONE);
            text_comments.setVisibility(View.GONE);
            card_view.setVisibility(View.GONE);

        }


        /**
         * Dispatches by the touched view's id in the same order as the want holder; unmatched ids,
         * such as the row itself, go to onItemClick.
         */
        @Override
        public void onClick(View view) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (view.getId() == R.id.avatar) {
                clickListeners.onImageClick(view, getAdapterPosition());
            } else if (view.getId() == R.id.view_like) {

                // A signed-in user only triggers a like when their own entry is not liked yet
                if (mAuth.getCurrentUser() != null) {



                    // A null like list passes the like on directly, since this user cannot have an
                    // entry yet.
                    if (mQuestions.get(getAdapterPosition()).getUserLikes() != null) {

                        boolean found = false;
                        if (mQuestions.get(getAdapterPosition()).getUserLikes().size() > 0) {
                            // Fires onLikeClick for each entry of the stored "id" that is not
                            // liked, and none if this user's entry is already liked. The !found
                            // check below covers a list without this user's entry, including an
                            // empty list.
                            for (int i = 0; i < mQuestions.get(getAdapterPosition()).getUserLikes().size(); i++) {
                                String user_id = mQuestions.get(getAdapterPosition()).getUserLikes().get(i).getUserId();
                                if (user_id.equalsIgnoreCase(AppPreference.getPrefsHelper().getPref("id", ""))) {
                                    found = true;
                                    Likes like = mQuestions.get(getAdapterPosition()).getUserLikes().get(i);

                                    if (!like.isLike()) {
                                        clickListeners.onLikeClick(view, getAdapterPosition());
                                    }
                                }
                            }
                        }
                        // first like of this user on a post others already liked, or on an empty list
                        if (!found) {
                            clickListeners.onLikeClick(view, getAdapterPosition());
                        }
                    } else {
                        clickListeners.onLikeClick(view, getAdapterPosition());

                    }

                } else {
                    // A signed-out tap still reaches onLikeClick, so the listener sees likes from
                    // users who are not signed in.
                    clickListeners.onLikeClick(view, getAdapterPosition());

                }
            } else if (view.getId() == R.id.view_chat) {
                clickListeners.onCommentClick(view, getAdapterPosition());
            } else if (view.getId() == R.id.view_settings) {
                clickListeners.onSettingsClick(view, getAdapterPosition());
            } else {
                clickListeners.onItemClick(view, getAdapterPosition());
            }

        }

        /**
         * Shows the tapped hashtag as a toast, cancelling the previous one so repeated taps do not
         * stack.
         */
        @Override
        public void onHashTagClicked(String hashTag) {
            Log.v("onHashTagClicked", hashTag);
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(mContext, hashTag, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Callbacks from the two post holders; each receives the tapped view and an adapter position
     * that the onClick guard has already checked against NO_POSITION.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);
        void onLikeClick(View v, int position);
        void onCommentClick(View v, int position);
        void onSettingsClick(View v, int position);
        void onImageClick(View v, int position);
    }

}
