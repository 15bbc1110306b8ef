package com.mobile.freewifi.sync;

import android.app.Application;

/**
 * Called 3 s after the app's start. The app has no account, sync adapter or sync authority (none
 * in the code or the manifest), so there is nothing to set up: this does nothing.
 */
public class SyncHelper {

    public static void setupSync(Application app) {
    }
}
