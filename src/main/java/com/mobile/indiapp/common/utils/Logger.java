package com.mobile.indiapp.common.utils;

/**
 * The share library's logger: the app's own util.Logger.
 */
public class Logger {
    public static void info(String msg) {
        com.mobile.freewifi.util.Logger.logInfoTag(msg);
    }

    public static void debug(String tag, String msg) {
        com.mobile.freewifi.util.Logger.logDebug(tag, msg);
    }
}
