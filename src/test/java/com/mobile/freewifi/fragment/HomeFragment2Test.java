package com.mobile.freewifi.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.dialog.PasswordDialog;
import com.mobile.freewifi.widget.WifiHeaderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi tab: the scan list and its header, joining from a row or from a notification, Wi-Fi off. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {
    // header states (WifiHeaderLayout.setState)
    private static final int OFF = 1, AVAILABLE = 2, CONNECTING = 3, CONNECTED = 5;
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private MainActivity main;

    private static ScanResult network(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + ssid.length();
        result.capabilities = capabilities;
        result.level = -55;
        return result;
    }

    /** Around the phone: the open "Cafe" and the locked "Home"; no network joined yet. */
    @Before
    public void networksAround() {
        shadowOf(wifi).setScanResults(Arrays.asList(network("Cafe", "[ESS]"), network("Home", "[WPA2-PSK-CCMP][ESS]")));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void open(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiHeaderLayout header() {
        return (WifiHeaderLayout) main.findViewById(R.id.wifi_header_layout);
    }

    /** The row button of the network, as the list shows it. */
    private View rowButton(String ssid) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.wifi_list);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.item_btn);
            if (button != null && ssid.equals(((AccessPointModel) button.getTag()).SSID)) {
                return button;
            }
        }
        throw new AssertionError(ssid + " not listed");
    }

    private boolean configured(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tappingAnOpenNetworkJoinsItAndTheCheckedConnectionShowsTheConnectedCard() {
        open(null);
        assertEquals(AVAILABLE, header().getLastState());
        rowButton("Cafe").performClick();
        assertEquals(CONNECTING, header().getLastState());
        assertTrue(configured("Cafe"));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(joined);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, joined));
        Looping.until(() -> header().getLastState() == CONNECTED);
    }

    @Test
    public void tappingALockedNetworkAsksForItsPassword() {
        open(null);
        rowButton("Home").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(configured("Home"));
    }

    @Test
    public void connectNowFromTheNotificationJoinsTheBestFreeNetwork() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        open(new Intent(app, MainActivity.class).putExtra("extra_connect_now", true));
        assertTrue(configured("Cafe"));
        assertEquals(CONNECTING, header().getLastState());
    }

    @Test
    public void wifiSwitchedOffShowsTheOffHeaderAndTheErrorPanelTurnsItOn() {
        open(null);
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OFF, header().getLastState());
        View turnOn = main.findViewById(R.id.error_btn);
        assertTrue(turnOn.isShown());
        turnOn.performClick();
        assertTrue(wifi.isWifiEnabled());
    }
}
