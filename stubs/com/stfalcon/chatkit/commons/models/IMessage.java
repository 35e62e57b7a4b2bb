package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/**
 * ChatKit's message model, as the project uses it: read-only accessors for one chat message as the
 * chat views consume it.
 */
public interface IMessage {

    String getId();
    String getStatus();
    String getText();
    Date getCreatedAt();
    IUser getUser();
    String getAuthorId();
}
