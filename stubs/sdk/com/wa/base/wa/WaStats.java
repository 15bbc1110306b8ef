/*
 * Stand-in for the analytics SDK's state and upload calls: the app's foreground state is kept,
 * an uploaded event is recorded like a reported one.
 */
package com.wa.base.wa;

public class WaStats {
    private static int state;

    /** 1 resumed, 2 paused, 4 destroyed. */
    public static void notifyState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

    public static void upload(String mode, WaEventBuilder event, String... extra) {
        WaReporter.report(mode, event, extra);
    }
}
