/*
 * Helpers around the device's Wi-Fi state: they read the current SSID and connection info, check
 * and remove saved network configurations, and track daily app opens. Apart from
 * getCurrentSsidOrEmpty, the Wi-Fi queries share one WifiManager held in a static field; that
 * method asks WifiConnector first and falls back to the system service. The platform reports SSIDs
 * wrapped in double quotes, so stripQuotes is applied before values are compared or returned, and
 * getConfiguration adds the quotes back for matching.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RelativeLayout;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.core.ListUtils;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.util.NetworkUtils;
import com.mobile.freewifi.dialog.EvaluateDialog;
import com.mobile.freewifi.event.TabEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiUtils {
    /**
     * Fetched once when the class loads, so the application must be able to serve system services
     * by then.
     */
    private static WifiManager wifiManager = (WifiManager) WifiApplication.getSystemServiceByName(Context.WIFI_SERVICE);

    /**
     * Matching is exact and case-sensitive. The third entry holds literal backslash escape text,
     * so it matches only an SSID reported in that escaped form.
     */
    static private final Set<String> hiddenSsids = new HashSet<String>(Arrays.asList("0x", "<unknown ssid>", "\\u003cunknown ssid\\u003e"));

    public static boolean isValidSsid(String ssid) {
        return !TextUtils.isEmpty(ssid) && !hiddenSsids.contains(ssid);
    }

    public static String stripQuotes(String ssid) {
        String result;
        if (ssid == null) {
            result = null;
        } else {
            // Strips one pair of enclosing quotes only when at least one character lies between
            // them: "\"Home\"" becomes Home, while "\"\"" and unquoted names are returned
            // unchanged.
            Pattern specialCharPattern = Pattern.compile("^\"(.+)\"$");
            Matcher matcher = specialCharPattern.matcher(ssid);
            if (matcher.find()) {
                result = matcher.group(1);
            } else {
                result = ssid;
            }
        }
        return result;
    }

    /**
     * Defaults to true when the permission check throws, so callers then assume Wi-Fi is on.
     */
    public static boolean isWifiEnabled() {
        boolean wifiEnabled = true;
        try {
            wifiEnabled = wifiManager.isWifiEnabled();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return wifiEnabled;
    }

    public static String getCurrentSsid() {
        WifiInfo info = getActiveWifiInfo();
        return info != null ? stripQuotes(info.getSSID()) : null;
    }

    public static WifiInfo getActiveWifiInfo() {
        WifiInfo info = null;
        try {
            NetworkInfo ni = NetworkUtils.getConnectedNetworkInfo(WifiApplication.getAppContext());
            // Connection info is read only when the active network is a connected Wi-Fi network;
            // otherwise, or on any exception, the result is null.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()) {
                info = getConnectionInfoSafe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns true when there is nothing to remove, including when the SSID is unknown or has no
     * valid network id. Otherwise it makes up to 10 removal attempts and returns false only if all
     * of them fail.
     */
    public static boolean removeNetwork(String ssid) {
        if (isConfigured(ssid)) {
            WifiConfiguration config = getConfiguration(ssid);
            if (config != null && config.networkId != -1) {
                for (int i = 0; i < 10; i++) {
                    boolean result = wifiManager.removeNetwork(config.networkId);
                    if (result) {
                        return true;
                    }
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Strips quotes from each saved SSID before comparing. getConfiguration instead needs the
     * exact quoted form, so an unquoted saved entry passes this check yet has no configuration,
     * and removeNetwork then returns true.
     */
    public static boolean isConfigured(String ssidWithoutQuotes) {
        List<WifiConfiguration> configNetworks = wifiManager.getConfiguredNetworks();
        if (ListUtils.isEmpty(configNetworks)) {
            return false;
        }
        for (WifiConfiguration config : configNetworks) {
            String savedSsid = stripQuotes(config.SSID);
            if (TextUtils.equals(savedSsid, ssidWithoutQuotes)) {
                return true;
            }
        }
        return false;
    }

    public static WifiConfiguration getConfiguration(String ssidWithoutQuotes) {
        List<WifiConfiguration> configNetworks = wifiManager.getConfiguredNetworks();
        if (configNetworks != null && !configNetworks.isEmpty()) {
            for (WifiConfiguration c : configNetworks) {
                if (TextUtils.equals(c.SSID, "\"" + ssidWithoutQuotes + "\"")) {
                    return c;
                }
            }
        }
        return null;
    }

    public static WifiInfo getConnectionInfoSafe() {
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiInfo;
    }

    public static void recordAppOpen(Context context, int visitors, RelativeLayout layout) {
        // On Play builds the rating dialog appears only when visitors is exactly 3, and only once,
        // because the flag is saved before the dialog is shown.
        if(GmsUtils.isGooglePlayBuild() && 3 == visitors && !PrefsUtil.getBooleanWithDefault(context, "evaluate", false)){
            PrefsUtil.putBoolean(context, "evaluate", true);
            new EvaluateDialog(context, R.style.PasswordInputDialog, layout).show();
         }
        // Posts the tab event on the first recorded open and on the first open of each new day,
        // and stores the current time each time it posts.
        long lastOpenTime = PrefsUtil.getLongWithDefault(context, "opendate", 0L);
        if (0 == lastOpenTime) {
            EventBus.getDefault().post(new TabEvent(1));
            PrefsUtil.putLong(context, "opendate", new Date().getTime());
        } else {
            if (!DateUtils.isToday(lastOpenTime)) {
                EventBus.getDefault().post(new TabEvent(1));
                PrefsUtil.putLong(context, "opendate", new Date().getTime());
            }
        }
    }

    public static String getCurrentSsidOrEmpty() {
        if (NetworkUtils.TYPE_WIFI != NetworkUtils.getNetworkType(WifiApplication.getAppContext())) {
            return "";
        }

        // A missing WifiConnector manager falls back to the system service. Any path without Wi-Fi
        // info returns "" rather than null.
        WifiManager wifiManager = WifiConnector.getWifiManager();
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return stripQuotes(wifiInfo.getSSID());
            }
        } else {
            WifiManager wifi = (WifiManager) WifiApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                if (wifiInfo != null) {
                    return stripQuotes(wifiInfo.getSSID());
                }
            }
        }
        return "";
    }
}
