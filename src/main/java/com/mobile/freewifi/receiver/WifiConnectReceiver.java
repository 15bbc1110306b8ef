/*
 * Watches supplicant state changes and turns them into EventBus events for the access point the
 * device is on. It reads the current SSID from WifiManager and looks it up in WifiScanManager. It
 * stops unless the SSID is valid and a matching access point is found. A DISCONNECTED state with
 * an authentication error posts AuthFailedAccessPoint, COMPLETED posts AssociatedAccessPoint, and
 * SCANNING shows the no-connection notification. Other states are only logged.
 */
package com.mobile.freewifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.core.connection.AssociatedAccessPoint;
import com.mobile.freewifi.core.connection.AuthFailedAccessPoint;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.WifiUtils;

import org.greenrobot.eventbus.EventBus;

public class WifiConnectReceiver extends BroadcastReceiver {
    public static final String TAG = WifiConnectReceiver.class.getSimpleName();

    /**
     * Passed to registerReceiver by ReceiverRegistry, so only supplicant state changes reach
     * onReceive.
     */
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        WifiManager wifiManager = WifiConnector.getWifiManager();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }

        // Quotes are stripped from the SSID before it is validated and used to look up the scanned
        // access point.
        String stripName = WifiUtils.stripQuotes(wifiInfo.getSSID());
        if (!WifiUtils.isValidSsid(stripName)) {
            return;
        }

        WifiScanManager manager = WifiScanManager.getInstance();
        AccessPointModel connectedAp = manager.findAccessPoint(stripName);
        if (connectedAp == null) {
            return;
        }

        SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        if (newState != null) {
            switch (newState) {
                case DISCONNECTED:
                    // If the error extra is missing it defaults to -1, which is not
                    // ERROR_AUTHENTICATING, so a disconnect without an auth error posts nothing.
                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    if (error == WifiManager.ERROR_AUTHENTICATING) {
                        // A wrong password is posted as a failed authentication.
                        EventBus.getDefault().post(new AuthFailedAccessPoint(connectedAp));
                    }
                    break;
                case COMPLETED:
                    EventBus.getDefault().post(new AssociatedAccessPoint(connectedAp));
                    break;
                case SCANNING:
                    WifiNotifier.showNoConnectionNotification(context);
                    break;
                default:
                    break;
            }
            // Every broadcast that carries a non-null new state is logged, including states the
            // switch ignores.
            Logger.logFormatted(TAG, "Action:%s, State:%s, SSID:%s", intent.getAction(), newState, stripName);
        }
    }
}
