package com.cyrarel.common.chats;

import com.cyrarel.common.fragments.MyTicketFragment;
import com.cyrarel.common.models.Feeds;

import java.util.List;

/**
 * The "Chats" page of HomeFragment's pager: the posts the signed-in user is chatting on (own posts
 * with responses, and posts whose userResponse holds the user). A tap opens that post's chat.
 */
public class CustomLayoutDialogsActivity extends MyTicketFragment {

    @Override
    protected boolean isListed(Feeds post, String userId) {
        List<String> responses = post.getUserResponse();
        if (responses == null || responses.isEmpty()) {
            return false;
        }
        if (userId.equalsIgnoreCase(post.getUserId())) {
            return true;
        }
        for (String id : responses) {
            if (userId.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> void sellTicketClickListner(int position, T item) {
        navigateToPages.fromSellDetailsCallChats(item, keys.get(position));
    }

    @Override
    public <T> void wantTicketClickListner(int position, T item) {
        navigateToPages.fromWantDetailsCallChats(item, keys.get(position));
    }
}
