/*
 * Callback with a single onComplete notification that takes no arguments and returns no result.
 */
package com.mobile.freewifi.listener;

public interface CompletionListener {
    void onComplete();
}
