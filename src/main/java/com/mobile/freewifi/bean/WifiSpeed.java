package com.mobile.freewifi.bean;

/** A speed split into its number and its unit, for display. */
public class WifiSpeed {
    public String speed;
    public String unit;
}
