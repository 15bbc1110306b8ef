/*
 * Wraps one public boolean that is set at construction but remains writable.
 */
package com.mobile.freewifi.event;

public class BooleanEvent {
    public boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
