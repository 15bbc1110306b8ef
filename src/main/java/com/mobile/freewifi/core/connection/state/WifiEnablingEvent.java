package com.mobile.freewifi.core.connection.state;

/**
 * Wi-Fi is being switched on.
 */
public class WifiEnablingEvent {
}
