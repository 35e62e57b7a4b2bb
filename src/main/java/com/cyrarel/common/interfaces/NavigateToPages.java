/*
 * Declares the callbacks through which pages, list rows and pickers ask the host activity to act:
 * switch to a tab position or home, write a picked date or time into text, react to taps on a
 * post, and open a post's comments, details or chats.
 */
package com.cyrarel.common.interfaces;

import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Navigation callbacks that pages, rows and pickers hand to the host activity.
 */
public interface NavigateToPages {

    void navigateTo(int position);

    void home();

    /**
     * Takes the same values a DatePicker reports, where month counts from 0 for January.
     */
    void setDateToText(DatePicker view, int year, int month, int dayOfMonth);

    void setTimeToText(TimePicker view, int hourOfDay, int minute);

    <T> void onLikeClick(int position, String key);

    <T> void onImageClick(int position, String key);

    <T> void onSettingsClick(int position, String key);

    void callCommentsForSell(String FeedsId);

    void callCommentsForWant(String FeedsId);

    <T> void fromFeedCallSellDetails(T data, String key);

    <T> void fromFeedCallWantDetails(T data, String key);

    <T> void fromSellDetailsCallChats(T data, String key);

    <T> void fromWantDetailsCallChats(T data, String key);
}
