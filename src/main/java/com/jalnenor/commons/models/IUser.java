package com.jalnenor.commons.models;

/**
 * Read-only accessors for a chat participant, including their online state.
 */
public interface IUser {

    String getId();

    String getName();

    String getAvatar();

    boolean isOnline();
}
