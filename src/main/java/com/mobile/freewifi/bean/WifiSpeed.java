package com.mobile.freewifi.bean;

/**
 * A speed split for display into its number and its unit, e.g. "1.23" and "MB/s".
 */
public class WifiSpeed {
    public String speed;
    public String unit;
}
