/*
 * Names the five home pages; ACCOUNTS.ordinal() is 4, the Account page's position in
 * HomeFragment's pager.
 */
package com.cyrarel.common.enums;

public enum HomeView {
    FEEDS,
    CHATS,
    ADD_LIST,
    MY_TICKETS,
    ACCOUNTS
}
