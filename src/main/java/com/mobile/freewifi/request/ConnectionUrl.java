package com.mobile.freewifi.request;

/**
 * The connectivity probe url: NetworkChecker probes it, and the portal login page opens it so that the
 * captive portal shows its login form. Tests point it at a stand-in on 127.0.0.1.
 */
public class ConnectionUrl {
    public static String DISCOVERY_URL = "http://api.netcheck.example/helper.connect";
}
