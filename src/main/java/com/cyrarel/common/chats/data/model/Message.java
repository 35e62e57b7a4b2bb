package com.cyrarel.common.chats.data.model;

import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * One chat message of the "messages" node (stored as JSON, so plain fields). id is the post key
 * the message belongs to; an imageUrl makes it an image message.
 */
public class Message implements MessageContentType.Image {

    private String id;
    private String authorId;
    private String createrId;
    private String text;
    private Date createdAt;
    private User user;
    private String imageUrl;
    private String status;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getStatus() {
        return status;
    }
}
