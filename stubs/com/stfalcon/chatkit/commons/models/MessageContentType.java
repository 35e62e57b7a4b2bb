package com.stfalcon.chatkit.commons.models;

/**
 * ChatKit's message content types, as the project uses them.
 */
public interface MessageContentType extends IMessage {

    /**
     * Messages that carry an image expose its URL through this nested interface.
     */
    interface Image extends IMessage {

        String getImageUrl();
    }
}
