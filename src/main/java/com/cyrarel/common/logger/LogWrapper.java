package com.cyrarel.common.logger;

/**
 * The log node that writes to Android's log.
 */
public class LogWrapper {

    public void println(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag, msg);
    }
}
