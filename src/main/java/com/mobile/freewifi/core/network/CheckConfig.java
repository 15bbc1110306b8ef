/*
 * Holds probe URLs and an optional Host header value for NetworkChecker.
 */
package com.mobile.freewifi.core.network;

import java.util.List;

public class CheckConfig {
    public List<String> urls;
    public String host;
}
