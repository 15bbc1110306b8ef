/*
 * Stand-in for the analytics SDK's setup facade, as the app's StatsUploadConfig calls it:
 * the app key, the names of the common parameters and the callback that gives their values are kept.
 */
package com.wa.base.wa;

import java.util.HashMap;

public class c_2 {
    public enum a { END }

    /** Gives the values of the common parameters. */
    public interface k {
        void a(HashMap<String, Integer> keys);

        void b(HashMap<String, Integer> manualKeys);

        String a(String key);
    }

    static String appKey;
    static k params;

    public static void a(String key) {
        appKey = key;
    }

    public static void a(String[] noneManual, String[] manual, a end, String[] forcedPosted) {
    }

    public static void a(k provider) {
        params = provider;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** The value of a common parameter, or null before the SDK is set up. */
    public static String getCommonParam(String key) {
        return params == null ? null : params.a(key);
    }
}
