/*
 * Treats an app as a user app when it lacks the system flag or is a system app that has been
 * updated.
 */
package com.mobile.freewifi.util;

import android.content.pm.ApplicationInfo;

public class SystemAppChecker {
  public static boolean isUserApp(ApplicationInfo app) {
    return ( (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
        || ( (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
  }
}
