package com.stfalcon.chatkit.commons.models;

/**
 * ChatKit's user model, as the project uses it: read-only accessors for a chat participant,
 * including their online state.
 */
public interface IUser {

    String getId();

    String getName();

    String getAvatar();

    boolean isOnline();
}
