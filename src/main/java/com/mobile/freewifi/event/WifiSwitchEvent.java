package com.mobile.freewifi.event;

/**
 * Carries one string; the fragments here match it against task package names.
 */
public class WifiSwitchEvent {
    private String ssid;

    public String getSsid() {
        return ssid;
    }

    public WifiSwitchEvent(String ssid) {
        this.ssid = ssid;
    }
}
