package com.mobile.freewifi.service;

/**
 * The app's service helper, created once at start (WifiApplication). Nothing in the app calls a
 * member of it beyond getInstance(), so it holds no state.
 */
public class ServiceHelper {

    private static ServiceHelper instance;

    private ServiceHelper() {
    }

    public static synchronized ServiceHelper getInstance() {
        if (instance == null) {
            instance = new ServiceHelper();
        }
        return instance;
    }
}
