/*
 * Stand-in for the analytics SDK's reporter: it records the events it is given, in order,
 * so that they can be read back; nothing is sent anywhere.
 */
package com.wa.base.wa;

import java.util.ArrayList;
import java.util.List;

public class WaReporter {
    private static final List<WaEventBuilder> events = new ArrayList<>();

    public static void report(String mode, WaEventBuilder event, String... extra) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** The recorded events, oldest first. */
    public static List<WaEventBuilder> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clear() {
        synchronized (events) {
            events.clear();
        }
    }
}
