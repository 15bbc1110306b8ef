/*
 * Reports whether a URL answers an HTTP request with status 200, using 10-second connect and read
 * timeouts.
 */
package com.mobile.freewifi.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlChecker {
    public static boolean isUrlReachable(String urlStr) {
        boolean result = false;
        // Null or empty URLs, malformed URLs, IO failures and any status other than 200 all give
        // false.
        if (!TextUtils.isEmpty(urlStr)) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10*1000);
                connection.setReadTimeout(10*1000);
                // getResponseCode sends the request on the calling thread and blocks up to the
                // timeouts. Android rejects this on the main thread.
                result = (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (connection != null) {
                    // Runs on success and on failure, releasing the connection either way.
                    connection.disconnect();
                }
            }
        }
        return result;
    }
}
