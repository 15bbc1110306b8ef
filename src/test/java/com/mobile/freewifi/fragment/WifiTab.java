/*
 * Static helpers for the Wi-Fi tab tests fake the device through Robolectric shadows, then run the
 * main looper so the app's receivers react. `around` sets the scan results, clears the active
 * network and broadcasts a finished scan. `joined` and `refused` set the connection info and
 * broadcast a network or supplicant change. `open` starts MainActivity, `row` lays out the list
 * and finds a row by the model in its tag, and `configured` looks up a saved configuration. Each
 * helper that broadcasts ends with `idle`, so callers see the app's reaction as soon as the helper
 * returns.
 */
package com.mobile.freewifi.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.bean.AccessPointModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The device around the Wi-Fi tab: the networks it sees, its connection, the tab and its rows. */
public final class WifiTab {
    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The device sees these networks ("name" open, "name*" locked), strongest first, has scanned them and is on none. */
    public static void around(String... names) {
        List<ScanResult> results = new ArrayList<>();
        for (String name : names) {
            ScanResult result = new ScanResult();
            // The star only marks a locked network; it is removed from the SSID.
            result.SSID = name.replace("*", "");
            // The last BSSID byte counts up from 10 by position: the first network gets ":10", the
            // second ":11", and so on.
            result.BSSID = "00:11:22:33:44:" + (10 + results.size());
            // A WPA2-PSK capability string makes the network locked, while "[ESS]" alone leaves it
            // open.
            result.capabilities = name.endsWith("*") ? "[WPA2-PSK-CCMP][ESS]" : "[ESS]";
            // Signal drops 5 dBm per position, so -40, -45, -50 and so on; the first name is the
            // strongest.
            result.level = -40 - 5 * results.size();
            results.add(result);
        }
        shadowOf(wifi()).setScanResults(results);
        // A null active network means the device is on no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    public static void idle() {
        // Runs every task due now on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Wi-Fi tab opened by the user. */
    public static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the start-up work posted by the activity run before the caller looks at it.
        idle();
        return main;
    }

    /** The list row of this network, or the map row for null. */
    public static View row(MainActivity main, String ssid) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.wifi_list);
        list.measure(0, 0);
        // A fixed 720 by 3000 layout makes the RecyclerView create its child rows; only rows
        // placed within it can be found.
        list.layout(0, 0, 720, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object tag = row.getTag();
            // A null SSID matches the row whose id is `rootview`; any other SSID must equal the
            // SSID of the AccessPointModel in the row's tag.
            if (ssid == null ? row.getId() == R.id.rootview : tag instanceof AccessPointModel && ssid.equals(((AccessPointModel) tag).SSID)) {
                return row;
            }
        }
        throw new AssertionError(ssid + " not listed");
    }

    /** The device's configuration of this network, or null. */
    public static WifiConfiguration configured(String ssid) {
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            // Saved SSIDs are stored in double quotes, so "Cafe" is matched against "\"Cafe\"".
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /** The device tells it is (or no longer is) on this network. */
    public static void joined(String ssid, boolean connected) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        // The connected flag picks both the detailed and the coarse state, and this same
        // NetworkInfo goes out in the broadcast.
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? network : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        idle();
    }

    /** The device refuses the password it was given for this network. */
    public static void refused(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        idle();
    }
}
