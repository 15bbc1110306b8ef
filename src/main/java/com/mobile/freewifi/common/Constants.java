package com.mobile.freewifi.common;

/**
 * Preference keys shared by start-up code.
 */
public final class Constants {
    public static final String LAST_VERSION_CODE = "last_version_code";
    public static final String APP_UPGRADED = "app_upgraded";
}
