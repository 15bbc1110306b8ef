/*
 * Holds no data, so only its type carries any meaning.
 */
package com.mobile.freewifi.event;

public class EmptyEvent {
    public EmptyEvent() {
    }
}
