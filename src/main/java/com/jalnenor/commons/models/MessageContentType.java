package com.jalnenor.commons.models;

public interface MessageContentType extends IMessage {

    /**
     * Messages that carry an image expose its URL through this nested interface.
     */
    interface Image extends IMessage {

        String getImageUrl();
    }
}
