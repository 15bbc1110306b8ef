/*
 * Drives the app's services under Robolectric: WifiService reacting to a background scan,
 * AlarmService scheduling that scan, and AppIntentService reading installed packages.
 * scanInBackground clears the active network, starts WifiService, feeds in three scan results,
 * broadcasts that they are ready and idles the main looper so receivers run. Tests change
 * preferences or settings before the scan and check notifications, windows and configured networks
 * after it. startedService reads the intents the app queued on the shadow application, so it finds
 * services the app started during setup.
 */
package com.mobile.freewifi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.WifiSettingActivity;
import com.mobile.freewifi.appmanager.InstalledAppManager;
import com.mobile.freewifi.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** The services the app starts: the background Wi-Fi scan, its alarm, the installed-app scan. */
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds a scan result at -60 dBm whose BSSID ends with the SSID length; "Library", for
     * example, gives 00:11:22:33:44:7.
     */
    private static ScanResult network(String ssid, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "00:11:22:33:44:" + ssid.length();
        r.capabilities = capabilities;
        r.level = -60;
        return r;
    }

    /** Starts WifiService and lets the phone, off Wi-Fi, find two open networks and a locked one. */
    private void scanInBackground() {
        // No active network means the phone is not on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // startCommand with flags 0 and start id 1 runs onStartCommand once, after onCreate.
        Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
        List<ScanResult> results = new ArrayList<>();
        results.add(network("Cafe", "[ESS]"));
        results.add(network("Library", "[ESS]"));
        // WPA2 in the capabilities marks this network as locked; only the two [ESS] results are
        // open.
        results.add(network("Home", "[WPA2-PSK-CCMP][ESS]"));
        shadowOf(wifi).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedService(String action) {
        // Drops started services until one has the wanted action; if the queue runs out, the null
        // intent throws and the test fails.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        return intent;
    }

    @Test
    public void backgroundScanWithAutoConnectOffOnlyShowsFoundNetworks() {
        WifiApplication.getInstance().setStarted(true); // in the foreground: no heads-up here
        // Clicking the free-Wi-Fi switch in settings turns auto-connect off before the scan.
        Robolectric.buildActivity(WifiSettingActivity.class).setup().get().findViewById(R.id.connect_free_switch).performClick();
        scanInBackground();
        // With auto-connect off, nothing was joined, yet the notification counts both open
        // networks and not the locked one.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        View v = shadowOf(nm).getNotification(10001).contentView.apply(app, new FrameLayout(app));
        assertEquals("2 free Wi-Fi networks found", ((TextView) v.findViewById(R.id.tv_wifi_name)).getText().toString());
    }

    @Test
    public void notificationSwitchOffShowsNothing() {
        PrefsUtil.putBoolean(app, "wifi_notification_feature", false);
        scanInBackground();
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        // No notification and no window views: neither the scan nor the Wi-Fi-off broadcast showed
        // anything.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());
    }

    @Test
    public void backgroundScanJoinsTheBestFreeNetworkWhileAutoConnectIsOn() {
        scanInBackground();
        // Configured SSIDs carry quotes, as Android stores them; Cafe was the network chosen and
        // then enabled.
        assertEquals("\"Cafe\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals(wifi.getConfiguredNetworks().get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void alarmInitSchedulesTheBackgroundScan() {
        Intent init = startedService(AlarmService.ACTION_INIT);
        // The intent service's handler is called directly on the test thread.
        Robolectric.buildIntentService(AlarmService.class, init).get().onHandleIntent(init);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent of the next alarm wraps the intent that starts WifiService.
        Intent scan = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(WifiService.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void appScanReadsInstalledApps() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        // A package installed in the shadow package manager is expected to be found by the scan.
        shadowOf(app.getPackageManager()).installPackage(maps);
        Intent scan = startedService(AppIntentService.ACTION_SCAN);
        Robolectric.buildIntentService(AppIntentService.class, scan).get().onHandleIntent(scan);
        assertTrue(InstalledAppManager.getInstance().hasPackage("com.example.maps"));
    }
}
