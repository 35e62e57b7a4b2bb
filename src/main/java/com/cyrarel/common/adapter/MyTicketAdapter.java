/*
 * Shows feed items as ticket rows in a RecyclerView, with one layout for sell feeds and another
 * for want feeds, chosen by comparing each feed's type with the FeedType ordinals. The list passed
 * to the constructor is held by reference and read by position during type lookup, binding and
 * clicks. When the empty flag is set, one extra row with the empty layout is added after the data.
 * A tap on a sell or want row passes that row's position and feed to the communicator given at
 * construction.
 */
package com.cyrarel.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrarel.R;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.utils.TextViewRegular;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, so the rows change only after the RecyclerView is notified of edits
     * to this list.
     */
    List<Feeds> mListData;
    final int TYPE_SELL = 1;
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);
    final int TYPE_WANT = 2;
    private final int VIEW_EMPTY = 3;
    /**
     * When true, getItemCount adds one row at the end, but setEmpty by itself does not refresh the
     * list.
     */
    private boolean isEmpty = false;
    private Context context;

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The flag is tested first so that mListData.get is never called for the added row. For
        // example, 3 feeds with the flag set give positions 0 to 2 as feeds and position 3 as the
        // empty row.
        if (isEmpty && position >= mListData.size()) {
            type = VIEW_EMPTY;
        } else if (mListData.get(position).getType() == Feeds.FeedType.SELL.ordinal()
                ) {

            type = TYPE_SELL;
        } else if (mListData.get(position).getType() == Feeds.FeedType.WANT.ordinal()) {

            type = TYPE_WANT;
        }

        return type;

    }


    public MyTicketAdapter(Context context, List<Feeds> data, MyTicketCommunicator communicator) {
        this.mListData = data;
        this.context = context;
        this.communicator = communicator;
    }


    private MyTicketCommunicator communicator;

    /**
     * The caller supplies these callbacks, and each one receives the adapter position and the
     * Feeds item at that position.
     */
    public interface MyTicketCommunicator {
        <T> void sellTicketClickListner(int position, T item);

        <T> void wantTicketClickListner(int position, T item);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holderSuper = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_SELL:

                // Inflated with attachToRoot false so the RecyclerView attaches the row itself,
                // while parent still supplies the layout params.
                ViewGroup sellView = (ViewGroup) mInflater.inflate(R.layout.my_sell_tickets_item, parent, false);
                holderSuper = new SellViewHolder(sellView);
                break;

            case TYPE_WANT:

                ViewGroup wantView = (ViewGroup) mInflater.inflate(R.layout.my_want_tickets_item, parent, false);
                holderSuper = new WantViewHolder(wantView);
                break;

            case VIEW_EMPTY:
                ViewGroup emptyView = (ViewGroup) mInflater.inflate(R.layout.empty_layout, parent, false);
                holderSuper = new EmptyViewHolder(emptyView);
                break;

        }
        return holderSuper;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The empty row has no feed to bind.
        if (holder instanceof EmptyViewHolder) {

        } else {
            // Keeps binding away from positions outside the list, such as the added empty row.
            if (mListData.size() > 0 && position < mListData.size()) {
                if (holder instanceof SellViewHolder) {
                    Feeds feeds = mListData.get(position);
                    // Tags are joined with a trailing space, e.g. ["rock", "live"] gives "#rock
                    // #live ". A feed without tags empties the message text of a reused row.
                    String tags = "";
                    if (feeds.getTags() != null && feeds.getTags().size() > 0) {
                        for (String tag : feeds.getTags()) {
                            tags = tags + "#" + tag + " ";
                        }
                    }
                    ((SellViewHolder) holder).message.setText(tags);

                    ((SellViewHolder) holder).buisness_name.setText(feeds.getTitle());
                    ((SellViewHolder) holder).startingLetter.setText("" + feeds.getTitle().charAt(0));
                }
                // Binds the same way as the sell row. Only the holder class, and so the layout,
                // differs.
                if (holder instanceof WantViewHolder) {
                    Feeds feeds = mListData.get(position);
                    String tags = "";
                    if (feeds.getTags() != null && feeds.getTags().size() > 0) {
                        for (String tag : feeds.getTags()) {
                            tags = tags + "#" + tag + " ";
                        }
                    }
                    ((WantViewHolder) holder).message.setText(tags);
                    ((WantViewHolder) holder).buisness_name.setText(feeds.getTitle());
                    ((WantViewHolder) holder).startingLetter.setText("" + feeds.getTitle().charAt(0));
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        // For example, 3 feeds with the flag set report 4 rows, and 0 feeds with the flag set
        // report 1.
        return isEmpty ? mListData.size() + 1 : mListData.size();
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {


        public AddViewHolder(View convertView) {
            super(convertView);
        }
    }


    /**
     * Holds the views of one want row and acts as its own click listener, set once when the holder
     * is created. Because of that, the feed is looked up when the row is tapped, not when it is
     * bound.
     */
    class WantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View viewLine;
        TextViewRegular startingLetter, buisness_name, message;
        SimpleDraweeView profile_image;

        public WantViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            viewLine = itemView.findViewById(R.id.viewLine);
            startingLetter = (TextViewRegular) itemView.findViewById(R.id.startingLetter);
            profile_image = (SimpleDraweeView) itemView.findViewById(R.id.profile_image);
            buisness_name = (TextViewRegular) itemView.findViewById(R.id.buisness_name);
            message = (TextViewRegular) itemView.findViewById(R.id.message);

        }

        @Override
        public void onClick(View view) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reads the position at tap time so a row that has moved since binding still reports
            // the feed now at that spot.
            communicator.wantTicketClickListner(getAdapterPosition(), mListData.get(getAdapterPosition()));
        }
    }

    /**
     * Holds a sell row's views in the same way as WantViewHolder, but reports taps through
     * sellTicketClickListner.
     */
    class SellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View viewLine;
        TextViewRegular startingLetter, buisness_name, message;
        SimpleDraweeView profile_image;

        public SellViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            viewLine = itemView.findViewById(R.id.viewLine);
            startingLetter = (TextViewRegular) itemView.findViewById(R.id.startingLetter);
            profile_image = (SimpleDraweeView) itemView.findViewById(R.id.profile_image);
            buisness_name = (TextViewRegular) itemView.findViewById(R.id.buisness_name);
            message = (TextViewRegular) itemView.findViewById(R.id.message);

        }

        @Override
        public void onClick(View view) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            communicator.sellTicketClickListner(getAdapterPosition(), mListData.get(getAdapterPosition()));
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
