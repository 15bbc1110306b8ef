package com.mobile.freewifi.bean;

import android.content.Context;

import com.lib.common.tool.PPIncrementalUpdate;
import com.mobile.freewifi.util.ApkInstaller;

/**
 * An installed app with an update, and the merge of an update patch into its installed APK.
 */
public class AppUpdateBean {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Merges the patch with the installed APK of the package into outApk. Returns the merge
     * library's JSON result ({"err":0,...} on success); without the native library, an error.
     */
    public static String generateIncrementUpdateApk(Context context, String packageName, String patchPath, String outApk) {
        String installed = ApkInstaller.getInstalledApkPath(context, packageName);
        if (installed == null) {
            return "{\"err\":-2,\"suberr\":0,\"msg\":\"apk not installed\"}";
        }
        try {
            return PPIncrementalUpdate.merge(installed, patchPath, outApk);
        } catch (UnsatisfiedLinkError e) {
            return "{\"err\":-1,\"suberr\":0,\"msg\":\"merge library not loaded\"}";
        }
    }
}
