/*
 * Turns Wi-Fi on/off state broadcasts into EventBus events and notifications. DISABLED posts
 * WifiDisabledEvent and shows the Wi-Fi-off notification. ENABLING posts WifiEnablingEvent.
 * ENABLED posts WifiEnabledEvent and clears all notifications. DISABLING posts the same
 * WifiDisabledEvent without the notification.
 */
package com.mobile.freewifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.mobile.freewifi.core.connection.state.WifiDisabledEvent;
import com.mobile.freewifi.core.connection.state.WifiEnabledEvent;
import com.mobile.freewifi.core.connection.state.WifiEnablingEvent;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class WifiSwitchReceiver extends BroadcastReceiver {
    public static final String TAG = WifiSwitchReceiver.class.getSimpleName();

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // A missing extra defaults to WIFI_STATE_UNKNOWN, which falls to the default case and does
        // nothing.
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED:
                Logger.logFormatted(TAG, "onReceive -> WIFI_STATE_DISABLED");
                EventBus.getDefault().post(new WifiDisabledEvent());
                WifiNotifier.showWifiOffNotification(context);
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                Logger.logFormatted(TAG, "onReceive -> WIFI_STATE_ENABLING");
                EventBus.getDefault().post(new WifiEnablingEvent());
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                Logger.logFormatted(TAG, "onReceive -> WIFI_STATE_ENABLED");
                EventBus.getDefault().post(new WifiEnabledEvent());
                WifiNotifier.cancelAll(context);
                break;
            // Subscribers get the same event type here as for DISABLED and cannot tell the two
            // apart. Only DISABLED shows the Wi-Fi-off notification.
            case WifiManager.WIFI_STATE_DISABLING:
                Logger.logFormatted(TAG, "onReceive -> WIFI_STATE_DISABLING");
                EventBus.getDefault().post(new WifiDisabledEvent());
                break;
            default:
                break;
        }
    }
}
