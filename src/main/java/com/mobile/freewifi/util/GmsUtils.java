/*
 * Checks whether ConfigStore's build id marks a Play build, and reads the installed version code
 * of com.google.android.gms.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GmsUtils {
    public static boolean isGooglePlayBuild(){
        return "2".equals(ConfigStore.getBid());

    }

    /**
     * Throws NameNotFoundException when that package is not installed.
     */
    public static int getGmsVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo=context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        return packageInfo.versionCode;
    }
}
