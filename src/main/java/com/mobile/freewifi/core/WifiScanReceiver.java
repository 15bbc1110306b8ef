package com.mobile.freewifi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Hands the device's new scan results to WifiScanManager.
 */
public class WifiScanReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiScanManager.getInstance().onScanResults();
    }
}
