package com.jalnenor.commons.models;

import java.util.Date;

/**
 * Read-only accessors for one chat message as the chat views consume it.
 */
public interface IMessage {

    String getId();
    String getStatus();
    String getText();
    Date getCreatedAt();
    IUser getUser();
    String getAuthorId();
}
