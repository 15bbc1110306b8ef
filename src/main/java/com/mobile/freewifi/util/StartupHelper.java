package com.mobile.freewifi.util;

import android.content.Context;

/**
 * Start-up chores, run by WifiApplication a few seconds after start.
 */
public class StartupHelper {

    /**
     * Asks the server for update info; AppUpdateHelper keeps the answer in the self_update table,
     * where the splash finds it at the next start.
     */
    public static void handleStartup(Context context) {
        AppUpdateHelper.requestUpdateCheck();
    }
}
