package com.cyrarel.common.logger;

/**
 * The app's log front: messages go to the node set with setLogNode, none before that.
 */
public class Log {

    private static LogWrapper logNode;

    public static void setLogNode(LogWrapper node) {
        logNode = node;
    }

    public static void i(String tag, String msg) {
        if (logNode != null) {
            logNode.println(android.util.Log.INFO, tag, msg);
        }
    }
}
