package com.mobile.freewifi.core.connection.state;

/**
 * Wi-Fi was switched off.
 */
public class WifiDisabledEvent {
}
