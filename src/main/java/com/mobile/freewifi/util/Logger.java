/*
 * Logging entry points whose bodies are all empty, so every call, whether formatted, tagged or
 * with a throwable, produces no output.
 */
package com.mobile.freewifi.util;

public class Logger {

    /**
     * Callers still evaluate the arguments, including the varargs array, before the call.
     */
    public static void logFormatted(String tag, String format, Object... args) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logInfoTag(String tag) {
    }

    public static void logDebugTag(String tag) {
    }

    public static void logWarnTag(String tag) {
    }

    public static void logErrorTag(String tag) {
    }

    public static void logInfoThrowable(String tag, Throwable e) {
    }

    public static void logDebugThrowable(String tag, Throwable e) {
    }

}
