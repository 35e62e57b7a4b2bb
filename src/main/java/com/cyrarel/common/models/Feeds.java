/*
 * Holds one post as a plain serializable bean. Parse.makeFeedsData, in the same package, writes
 * the fields directly and callers read them through getters. Only the lists, images, likes,
 * comments and responses, and lastUpdateDate have setters, so these are the parts that can change
 * after creation. The two enums give meaning to the int fields type and deliveryOption by their
 * ordinals.
 */
package com.cyrarel.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the "feeds" node: a ticket to sell or a ticket wanted. Stored as JSON, so the
 * field names are the node's keys.
 */
public class Feeds implements Serializable {

    /**
     * Stored as its ordinal in {@link #type}.
     */
    public enum FeedType {
        SELL,
        WANT
    }

    /**
     * Stored as its ordinal in {@link #deliveryOption}.
     */
    public enum DeliveryOptions {
        POST,
        MEET,
        EITHER
    }

    /**
     * Package-private fields, so Parse can fill them without setters.
     */
    String userId;
    /**
     * Parse.makeFeedsData fills only name here, from the saved "name" preference.
     */
    Users usersInfo;
    /**
     * A FeedType ordinal, 0 for SELL and 1 for WANT. Reordering the enum would change the meaning
     * of posts already stored.
     */
    int type;
    String title;
    String description;
    List<String> tags;
    String post_location;
    double lat;
    double lng;
    CurrencyNew currency;
    String faceAmount;
    String price;
    String validDate;
    long validUpto;
    /**
     * A DeliveryOptions ordinal from 0 to 2, or -1 when Parse.makeFeedsData matched no option
     * name.
     */
    int deliveryOption;
    List<String> postImages;
    List<Likes> userLikes;
    List<Comments> userComments;
    List<String> userResponse;
    /**
     * Epoch milliseconds taken when Parse builds the post; lastUpdateDate starts equal to it.
     */
    long createDate;
    long lastUpdateDate;

    public String getUserId() {
        return userId;
    }

    public Users getUsersInfo() {
        return usersInfo;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getPost_location() {
        return post_location;
    }

    public CurrencyNew getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public long getValidUpto() {
        return validUpto;
    }

    public int getDeliveryOption() {
        return deliveryOption;
    }

    public List<String> getPostImages() {
        return postImages;
    }

    public void setPostImages(List<String> postImages) {
        this.postImages = postImages;
    }

    public List<Likes> getUserLikes() {
        return userLikes;
    }

    public void setUserLikes(List<Likes> userLikes) {
        this.userLikes = userLikes;
    }

    public List<Comments> getUserComments() {
        return userComments;
    }

    public void setUserComments(List<Comments> userComments) {
        this.userComments = userComments;
    }

    public List<String> getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(List<String> userResponse) {
        this.userResponse = userResponse;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
