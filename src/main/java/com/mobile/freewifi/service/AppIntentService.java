package com.mobile.freewifi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.util.ArrayMap;

import com.mobile.freewifi.appmanager.InstalledAppManager;

/**
 * Runs the app's background jobs off the main thread. ACTION_SCAN reads the installed packages
 * into InstalledAppManager, which the app lists consult to offer "Open" instead of "Download".
 */
public class AppIntentService extends IntentService {

    public static final String ACTION_SCAN = "cct.intent.action.app.SCAN";

    public AppIntentService() {
        super("AppIntentService");
    }

    public static void startScan(Context context) {
        Intent intent = new Intent(context, AppIntentService.class);
        intent.setAction(ACTION_SCAN);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_SCAN.equals(intent.getAction())) {
            ArrayMap<String, PackageInfo> packages = new ArrayMap<>();
            for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
                packages.put(info.packageName, info);
            }
            InstalledAppManager.getInstance().replacePackages(packages);
        }
    }
}
