package com.mobile.freewifi.core.connection.state;

/**
 * Wi-Fi was switched on.
 */
public class WifiEnabledEvent {
}
