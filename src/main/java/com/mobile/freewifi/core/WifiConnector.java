package com.mobile.freewifi.core;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.util.WifiUtils;

/**
 * The device's Wi-Fi and the security of an access point.
 */
public class WifiConnector {

    public static WifiManager getWifiManager() {
        return (WifiManager) WifiApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The security shown for the access point: WPA2, WPA, WEP, EAP or Open. */
    public static String getSecurity(AccessPointModel model) {
        String caps = model.capabilities == null ? "" : model.capabilities;
        if (caps.contains("EAP")) {
            return "EAP";
        } else if (caps.contains("WPA2") || caps.contains("RSN")) {
            return "WPA2";
        } else if (caps.contains("WPA")) {
            return "WPA";
        } else if (caps.contains("WEP")) {
            return "WEP";
        }
        return "Open";
    }

    static boolean isLocked(AccessPointModel model) {
        return !"Open".equals(getSecurity(model));
    }

    /** Removes the configured network of the access point from the device. */
    public static boolean forgetNetwork(AccessPointModel model) {
        return WifiUtils.removeNetwork(model.SSID);
    }
}
