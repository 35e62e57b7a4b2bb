package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarel.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for ChatKit's MessagesListAdapter, the adapter of MessagesList. Items are kept newest
 * first (position 0 = newest); messages of the user whose id equals senderId use the outgoing
 * layouts, image messages the image layouts.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.ViewHolder> {

    private static final int OUTGOING = 1;
    private static final int IMAGE = 2;
    private static final int LOAD_MORE_THRESHOLD = 5;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /**
     * Messages are stored without the day date headers that ChatKit's adapter inserts between
     * messages of different days.
     */
    private final List<MESSAGE> items = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private OnMessageLongClickListener<MESSAGE> onMessageLongClickListener;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int currentPage;
    private int previousTotal;
    private boolean loading = true;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public interface OnMessageLongClickListener<MESSAGE> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> listener) {
        onMessageLongClickListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Adds the newest message; with scroll the list moves to it.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Appends older messages. The list must be newest first, or oldest first with reverse set.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    void onScrolledTo(int lastVisiblePosition) {
        if (loadMoreListener == null) {
            return;
        }
        int total = items.size();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && lastVisiblePosition + LOAD_MORE_THRESHOLD >= total) {
            currentPage++;
            loading = true;
            loadMoreListener.onLoadMore(currentPage, total);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        int type = 0;
        if (senderId.equals(message.getUser().getId())) {
            type |= OUTGOING;
        }
        if (message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null) {
            type |= IMAGE;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = holders.getLayout((viewType & OUTGOING) != 0, (viewType & IMAGE) != 0);
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if (onMessageLongClickListener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                onMessageLongClickListener.onMessageLongClick(items.get(position));
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MESSAGE message = items.get(position);
        if (holder.text != null) {
            holder.text.setText(message.getText());
        }
        if (holder.time != null) {
            holder.time.setText(timeFormat.format(message.getCreatedAt()));
        }
        if (holder.avatar != null) {
            // This stub calls the image loader for every avatar, even one with a null or empty
            // URL, and leaves the avatar visible; ChatKit hides the avatar and skips the loader
            // when there is no avatar URL.
            imageLoader.loadImage(holder.avatar, message.getUser().getAvatar());
        }
        if (holder.image != null && message instanceof MessageContentType.Image) {
            imageLoader.loadImage(holder.image, ((MessageContentType.Image) message).getImageUrl());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView text;
        final TextView time;
        final ImageView avatar;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.messageText);
            time = (TextView) itemView.findViewById(R.id.messageTime);
            avatar = (ImageView) itemView.findViewById(R.id.messageUserAvatar);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
