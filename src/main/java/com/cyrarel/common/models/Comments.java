/*
 * Holds one comment as a serializable bean: the commenting user's id, the text, a boolean flag,
 * and creation and last-update times as longs. Only the user id and the text have getters.
 */
package com.cyrarel.common.models;

import java.io.Serializable;

/**
 * One comment on a post, kept in the post's userComments list.
 */
public class Comments implements Serializable {

    private String userId;
    private String comment;
    private boolean comments;
    private long createDate;
    private long lastUpdateDate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComments(boolean comments) {
        this.comments = comments;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
