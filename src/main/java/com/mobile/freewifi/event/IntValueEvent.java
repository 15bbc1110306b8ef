/*
 * Holds one int, set in the constructor and read through getValue.
 */
package com.mobile.freewifi.event;

public class IntValueEvent {
    private int value;

    public int getValue() {
        return value;
    }

    public IntValueEvent(int value) {
        this.value = value;
    }
}
