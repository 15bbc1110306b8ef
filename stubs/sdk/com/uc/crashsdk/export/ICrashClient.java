/*
 * Stand-in for the crash SDK's client callbacks (com.uc.crashsdk), as the app implements them.
 */
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File file, String type);

    void onCrashRestarting(boolean isJavaCrash);

    /** Crash counts by type: 1 all, 2 foreground, 3 Java foreground, 4 Java background. */
    boolean onAddCrashStats(String processName, int type, int value);

    String onGetCallbackInfo(String category);
}
