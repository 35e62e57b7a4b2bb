/*
 * Feeds a RecyclerView with comment rows, each showing a profile image loaded from a URI built
 * from the comment's user id, plus the comment text. When the empty flag is set, one extra row
 * after the data uses a separate empty-state layout. getItemCount, getItemViewType and
 * onCreateViewHolder all read that flag, so together they route the trailing position to the empty
 * holder.
 */
package com.cyrarel.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrarel.R;
import com.cyrarel.common.models.Comments;
import com.cyrarel.common.utils.TextViewRegular;
import com.cyrarel.common.utils.Validater;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);

    /**
     * Distinct view-type ids returned by getItemViewType and switched on in onCreateViewHolder;
     * their values only need to differ from each other.
     */
    final int TYPE_ITEMS = 1;
    private final int VIEW_EMPTY = 3;
    /**
     * Read on every count and type query, so a change takes effect the next time the RecyclerView
     * asks for them.
     */
    private boolean isEmpty = false;
    List<Comments> mListData;


    private Context context;


    public CommentsAdapter(List<Comments> mList, Context context) {
        this.mListData = mList;
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        int type;

        // Only positions past the data become the empty row: with 3 comments and isEmpty true, the
        // count is 4, positions 0 to 2 are items and position 3 is VIEW_EMPTY.
        if (isEmpty && position >= mListData.size())
            type = VIEW_EMPTY;
        else
            type = TYPE_ITEMS;
        return type;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());


        switch (viewType) {

            case TYPE_ITEMS:
                ViewGroup vGroupText = (ViewGroup) mInflater.inflate(
                        R.layout.comments_item, parent, false);
                holder = new CommentsViewHolder(vGroupText);

                break;

            case VIEW_EMPTY:
                ViewGroup emptyView = (ViewGroup) mInflater.inflate(
                        R.layout.empty_layout, parent, false);
                holder = new EmptyViewHolder(emptyView);
                break;

        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind and shows its layout as inflated.
        if (!(holder instanceof EmptyViewHolder)) {

            if (mListData.size() > 0) {
                // Skips the extra trailing position, which has no comment behind it.
                if (position < mListData.size()) {

                    if (holder instanceof CommentsViewHolder) {

                        // Validater.faceBookProfileImage turns the user id into a string that is
                        // parsed as the image URI, which the drawee view then loads.
                        Uri uri = Uri.parse(Validater.faceBookProfileImage(mListData.get(position).getUserId()));
                        ((CommentsViewHolder) holder).comments_profile_image.setImageURI(uri);
                        ((CommentsViewHolder) holder).text_comments.setText(mListData.get(position).getComment());

                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {

        // One extra row holds the empty-state view
        if (isEmpty)
            return mListData.size() + 1;
        else
            return mListData.size();
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Only stores the flag; the RecyclerView sees the new row count once the adapter is next
     * notified or rebound.
     */
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }


    /**
     * Looks up the avatar and text views once at creation so each bind reuses them; onClick has no
     * body and no listener is registered here.
     */
    class CommentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        SimpleDraweeView comments_profile_image;
        TextViewRegular text_comments;

        public CommentsViewHolder(View itemView) {
            super(itemView);

            comments_profile_image = (SimpleDraweeView) itemView.findViewById(R.id.comments_profile_image);
            text_comments = (TextViewRegular) itemView.findViewById(R.id.text_comments);


        }


        @Override   
        public void onClick(View v) {


        }
    }

    static public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Holder for the empty-state row; its title and image are looked up but never set by this
     * adapter.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextViewRegular title;
        ImageView image;

        public EmptyViewHolder(View itemView) {
            super(itemView);

            title = (TextViewRegular) itemView.findViewById(R.id.text);
            image = (ImageView) itemView.findViewById(R.id.image);

        }

    }


}
