package com.mobile.freewifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.core.util.NetworkUtils;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.util.PrefsUtil;

import java.util.List;

/**
 * Scans for Wi-Fi in the background. Each start (the app's start, then AlarmService's alarm) asks
 * for a scan; each scan change, while the phone is not on Wi-Fi and the notification switch is on,
 * posts the "N free networks" notification when the count changed, and the heads-up when it is
 * due (WifiNotifier.notifyFoundNetworksIfDue). While the phone is on no network and the setting
 * "connect to free Wi-Fi automatically" is on, it joins the best free network.
 */
public class WifiService extends Service implements WifiScanManager.ScanListener {

    private int shownCount = -1;
    private String autoJoined;

    public static void start(Context context) {
        context.startService(new Intent(context, WifiService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WifiScanManager.getInstance().addScanListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WifiManager wifiManager = WifiConnector.getWifiManager();
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
        return START_STICKY;
    }

    @Override
    public void onChanged(Object scanData) {
        autoConnect();
        if (!PrefsUtil.getBooleanWithDefault(this, "wifi_notification_feature", true)) {
            return;
        }
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_WIFI) {
            // On Wi-Fi the connection notification holds the place; show again after it ends.
            shownCount = -1;
            return;
        }
        List<AccessPointModel> free = WifiScanManager.getInstance().getScanData().getFreeAccessPoints();
        if (free.isEmpty()) {
            return;
        }
        if (free.size() != shownCount) {
            shownCount = free.size();
            WifiNotifier.showDiscoveryNotification(this, free);
        }
        WifiNotifier.notifyFoundNetworksIfDue(free.size(), this);
    }

    /** Joins the best free network while the phone is on no network (not while a decode runs), once until it is on Wi-Fi again. */
    private void autoConnect() {
        int network = NetworkUtils.getNetworkType(this);
        AccessPointModel best = WifiScanManager.getInstance().getScanData().getBestFreeAccessPoint();
        if (network == NetworkUtils.TYPE_WIFI) {
            autoJoined = null;
        } else if (network == NetworkUtils.TYPE_NONE && best != null && !best.SSID.equals(autoJoined)
                && PrefsUtil.getBooleanWithDefault(this, "auto_connect_to_free_wifi", true)
                && !WifiConnectionManager.getInstance().isDecoding()) {
            autoJoined = best.SSID;
            WifiConnectionManager.getInstance().connect(best);
        }
    }

    @Override
    public void onDestroy() {
        WifiScanManager.getInstance().removeScanListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
