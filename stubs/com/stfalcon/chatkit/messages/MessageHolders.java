package com.stfalcon.chatkit.messages;

import android.support.annotation.LayoutRes;

/**
 * Stand-in for ChatKit's MessageHolders: the item layouts MessagesListAdapter inflates for
 * incoming/outgoing text and image messages.
 */
public class MessageHolders {

    /**
     * An unset layout stays 0 here, unlike ChatKit, whose MessageHolders starts with its own
     * default layouts.
     */
    private int incomingTextLayout;
    private int outcomingTextLayout;
    private int incomingImageLayout;
    private int outcomingImageLayout;

    public MessageHolders setIncomingTextLayout(@LayoutRes int layoutRes) {
        incomingTextLayout = layoutRes;
        return this;
    }

    public MessageHolders setOutcomingTextLayout(@LayoutRes int layoutRes) {
        outcomingTextLayout = layoutRes;
        return this;
    }

    public MessageHolders setIncomingImageLayout(@LayoutRes int layoutRes) {
        incomingImageLayout = layoutRes;
        return this;
    }

    public MessageHolders setOutcomingImageLayout(@LayoutRes int layoutRes) {
        outcomingImageLayout = layoutRes;
        return this;
    }

    int getLayout(boolean outgoing, boolean image) {
        if (image) {
            return outgoing ? outcomingImageLayout : incomingImageLayout;
        }
        return outgoing ? outcomingTextLayout : incomingTextLayout;
    }
}
