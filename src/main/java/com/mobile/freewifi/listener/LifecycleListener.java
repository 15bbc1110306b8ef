/*
 * Callback pair for start and stop events, with no arguments.
 */
package com.mobile.freewifi.listener;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
