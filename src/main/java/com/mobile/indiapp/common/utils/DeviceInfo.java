/*
 * Reads device identity values: the ANDROID_ID from secure settings and the platform API level
 * from Build.
 */
package com.mobile.indiapp.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {
    /**
     * The device's ANDROID_ID.
     */
    public static String getUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
