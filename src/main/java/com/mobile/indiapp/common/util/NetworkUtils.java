/*
 * Walks every network interface and each of its addresses in enumeration order, and returns the
 * first non-loopback address of the requested family.
 */
package com.mobile.indiapp.common.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /**
     * The first non-loopback address of the device (IPv4 when useIPv4, else IPv6), or "".
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // The text form of an IPv6 address contains colons, and IPv4 text never does.
                    boolean v4 = addr.getHostAddress().indexOf(':') < 0;
                    if (!addr.isLoopbackAddress() && v4 == useIPv4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while listing is printed, and the method then returns the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }
}
