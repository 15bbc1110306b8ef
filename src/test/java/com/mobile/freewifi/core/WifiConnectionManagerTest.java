package com.mobile.freewifi.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.mobile.freewifi.DeviceApp;
import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.connection.AuthFailedAccessPoint;
import com.mobile.freewifi.core.connection.FrequencyPasswordCache;
import com.mobile.freewifi.core.network.NetworkChecker;
import com.mobile.freewifi.database.DaoProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.mobile.freewifi.fragment.WifiTab.configured;
import static com.mobile.freewifi.fragment.WifiTab.joined;
import static com.mobile.freewifi.fragment.WifiTab.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a locked network with a typed password, by the decode path, and re-checking the connection. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private AccessPointModel home;

    /** The phone sees the locked network "Home" and is not joined to anything. */
    @Before
    public void seeHome() {
        ScanResult result = new ScanResult();
        result.SSID = "Home";
        result.BSSID = "00:11:22:33:44:66";
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -50;
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        home = WifiScanManager.getInstance().findAccessPoint("Home");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The password of Home's configuration on the device. */
    private static String configuredKey() {
        return configured("Home").preSharedKey;
    }

    @Test
    public void aTypedPasswordJoinsAndIsKeptAndSharedWhenTheNetworkTakesIt() {
        WifiConnectionManager.getInstance().connectWithPassword(home, "secret99", true);
        assertEquals("\"secret99\"", configuredKey());
        joined("Home", true);
        assertEquals("secret99", SecretKeyCache.getInstance().get("00:11:22:33:44:66").secretKey);
        Looping.until(() -> DaoProvider.getSharedApDao().isShared("Home"));
    }

    @Test
    public void decodeTriesTheKnownKeysThenTheCommonOnesAndStopsAtTheOneThatJoins() {
        FrequencyPasswordCache.getInstance().requestPasswords();
        Looping.until(() -> !FrequencyPasswordCache.getInstance().getPasswords().isEmpty());
        String firstCommon = FrequencyPasswordCache.getInstance().getPasswords().get(0);
        home.secretKey = "old-key";
        home.historyKeys = Arrays.asList("older-key");

        WifiConnectionManager.getInstance().connectDecode(home);
        idle();
        assertEquals("\"old-key\"", configuredKey());
        refused("Home");
        assertEquals("\"older-key\"", configuredKey());
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS); // no answer: the next one
        assertEquals("\"" + firstCommon + "\"", configuredKey());
        joined("Home", true);
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("\"" + firstCommon + "\"", configuredKey());
        AccessPointModel kept = SecretKeyCache.getInstance().get("00:11:22:33:44:66");
        assertEquals(firstCommon, kept.secretKey);
        assertEquals("old-key", kept.historyKeys.get(0));
    }

    private final List<AuthFailedAccessPoint> refusals = new ArrayList<>();

    @Subscribe
    public void onEvent(AuthFailedAccessPoint event) {
        refusals.add(event);
    }

    @Test
    public void decodeTellsTheScreenWhenTheLastPasswordGotNoAnswer() {
        EventBus.getDefault().register(this);
        home.secretKey = "only-key";
        WifiConnectionManager.getInstance().connectDecode(home);
        idle();
        assertEquals("\"only-key\"", configuredKey());
        assertTrue(refusals.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(1, refusals.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void checkingTheCurrentConnectionProbesItOnlyWhenConnected() {
        WifiConnectionManager.getInstance().checkCurrentConnection();
        Looping.until(() -> NetworkChecker.getInstance().isReachable());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int probes = DeviceApp.server.requests.size();
        WifiConnectionManager.getInstance().checkCurrentConnection();
        assertFalse(NetworkChecker.getInstance().isReachable());
        assertEquals(probes, DeviceApp.server.requests.size());
    }
}
