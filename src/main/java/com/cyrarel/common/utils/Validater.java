package com.cyrarel.common.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small formatting helpers for posts: profile picture address, post time and expiry date.
 */
public class Validater {

    /**
     * The Facebook profile picture of a user id.
     */
    public static String faceBookProfileImage(String userId) {
        return "https://graph.facebook.com/" + userId + "/picture?type=large";
    }

    /**
     * How long ago a moment was, e.g. "5 minutes ago"; under a minute gives "Just now".
     */
    public static String getDisplayableTime(long millis) {
        long now = System.currentTimeMillis();
        if (now - millis < DateUtils.MINUTE_IN_MILLIS) {
            return "Just now";
        }
        return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A day as e.g. "05 Jan 2017".
     */
    public static String getMonthFormat(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(millis));
    }
}
