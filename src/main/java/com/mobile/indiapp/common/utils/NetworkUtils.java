/*
 * Exposes the app's DeviceUtil network check under the share library's package and class name.
 */
package com.mobile.indiapp.common.utils;

import android.content.Context;

import com.mobile.freewifi.util.DeviceUtil;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        return DeviceUtil.isNetworkAvailable(context);
    }
}
