/*
 * Stand-in for the analytics SDK's upload timing: the intervals are kept.
 */
package com.wa.base.wa.c;

public class f {
    static int uploadInterval;
    static int flushInterval;

    public static void f(int millis) {
        uploadInterval = millis;
    }

    public static void g(int millis) {
        flushInterval = millis;
    }
}
