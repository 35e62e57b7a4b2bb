/*
 * A chat participant as kept inside a Message, with plain accessors for the IUser fields chatkit
 * reads; its id is overwritten with "0" or the author id when chat history loads.
 */
package com.cyrarel.common.chats.data.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * A chat participant as stored inside a Message.
 */
public class User implements IUser {

    private String id;
    private String name;
    private String avatar;
    private boolean online;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
