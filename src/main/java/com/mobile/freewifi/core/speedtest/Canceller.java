/*
 * Holds a cancelled flag that cancel sets while holding the object's lock.
 */
package com.mobile.freewifi.core.speedtest;

public class Canceller {
    private boolean cancelled;

    public final synchronized void cancel() {
        cancelled = true;
    }
}
