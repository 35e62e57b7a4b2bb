package com.cyrarel.common.models;

import java.io.Serializable;

/**
 * One user's like on a post, kept in the post's userLikes list.
 */
public class Likes implements Serializable {

    private String userId;
    private boolean like;
    private long lastUpdateDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
