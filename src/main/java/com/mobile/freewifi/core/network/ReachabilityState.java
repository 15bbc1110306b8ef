/*
 * Probe outcomes; isOnline treats NEED_LOGIN and REACHABLE as online, and UNKNOWN, UNREACHABLE or
 * null as offline.
 */
package com.mobile.freewifi.core.network;

/**
 * Network state enumeration.
 */
public enum ReachabilityState {
    UNKNOWN,
    UNREACHABLE,
    NEED_LOGIN,
    REACHABLE;

    public static boolean isOnline(ReachabilityState state) {
        if (state == NEED_LOGIN || state == REACHABLE) {
            return true;
        }
        return false;
    }
}
